package DrabeTor;

/**
 * Keeps a copy of a table while it is rewritten, so that it can be put back: state 1 has no backup
 * (backup may run), state 2 holds one (restore may run).
 */
public abstract class TableBackupBase {
	protected final DatabaseContext context;
	protected final LevelLogger logger;
	protected int state = 1;

	protected TableBackupBase(DatabaseContext context, LevelLogger logger) {
		this.context = context;
		this.logger = logger;
	}

	public abstract void backup(QueryTemplate table) throws Exception;

	public abstract void restore(QueryTemplate table) throws Exception;

	protected boolean isEnabled(int inState) {
		return state == inState;
	}

	/** The backup of a table: "<name>_backup" in the same schema. */
	protected QueryTemplate buildBackupTemplate(QueryTemplate table) {
		return new QueryTemplate(table.getSchema(), table.getName() + "_backup", null);
	}

	protected void dropBackup(QueryTemplate table) throws Exception {
		context.execute("DROP TABLE " + context.name(buildBackupTemplate(table)));
	}
}
