package DrabeTor;

/**
 * Settings of the statements that write into a target database; 0 leaves the driver's default.
 */
public class StatementSettings {
	/** Seconds a statement may run. */
	public int queryTimeout;
	public int fetchSize;
}
