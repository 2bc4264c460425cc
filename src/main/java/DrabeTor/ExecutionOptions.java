package DrabeTor;

/**
 * How rows are written into a target database. The check, repair and error flags are bit sets:
 * check 2 compares values with the column sizes, repair 2 cuts text to the size, repair 4 converts
 * strictly, error 1 fails on a value too large.
 */
public class ExecutionOptions {
	public int batchSize;
	/** Rows between commits; 0 commits once at the end. */
	public int commitInterval;
	public boolean useBatch;
	public boolean useTransaction;
	/** The column whose greatest date the result reports, or null. */
	public String timeCheckColumn;
	public boolean ignoreCase = true;
	public int bytesPerChar = 1;
	public StatementSettings statementSettings;
	public OperationMonitor monitor;
	public int checkFlags;
	public int repairFlags;
	public int errorFlags;

	public boolean hasCheckFlag(int flag) {
		return (checkFlags & flag) != 0;
	}

	public boolean hasRepairFlag(int flag) {
		return (repairFlags & flag) != 0;
	}

	public boolean hasErrorFlag(int flag) {
		return (errorFlags & flag) != 0;
	}
}
