package DrabeTor;

/**
 * Runs the SQL of a write task on its target database.
 */
public class UpdateCommand {
	private final DatabaseContext target;

	public UpdateCommand(DatabaseContext target) {
		this.target = target;
	}

	/** The rows the statement changed. */
	public int execute(String sql) throws Exception {
		return target.execute(sql);
	}
}
