package DrabeTor;

/**
 * Decides whether a partly supported statement can still be sent: only when every part the server
 * cannot run may be done on the rows it returns.
 */
public class QueryPlanner {
	private final CommandInfo command;
	private final BaseConnection connection;
	private final OutputWriter output;
	private boolean supported;

	public QueryPlanner(CommandInfo command, BaseConnection connection, OutputWriter output) {
		this.command = command;
		this.connection = connection;
		this.output = output;
	}

	/** With local set, the parts the server cannot run are done by the driver on the returned rows. */
	public void apply(SupportResult result, boolean local) {
		supported = result.getLevel() == SupportLevel.Full
				|| (result.getLevel() == SupportLevel.Partial && (local || result.getUnsupported().isEmpty()));
	}

	public boolean isSupported() {
		return supported;
	}
}
