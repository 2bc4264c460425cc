package DrabeTor;

/**
 * The outcome of writing rows: the rows affected, the failure if any, and the greatest value of the
 * time-check column (with that column's java.sql.Types type).
 */
public class BatchResult {
	public int affectedCount;
	public Exception error;
	public int timeColumnType = -1;
	public Object maxTime;

	public void add(BatchResult other) {
		affectedCount += other.affectedCount;
		updateMaxTime(other.maxTime);
		if (error == null)
			error = other.error;
	}

	/** Keeps the greater of the value and the greatest so far; dates and numbers compare, null is skipped. */
	public void updateMaxTime(Object value) {
		if (value == null)
			return;
		if (maxTime == null || compare(value, maxTime) > 0)
			maxTime = value;
	}

	private static int compare(Object a, Object b) {
		if (a instanceof DateValue && b instanceof DateValue)
			return ((DateValue) a).getDate().compareTo(((DateValue) b).getDate());
		if (a instanceof Number && b instanceof Number)
			return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
		return String.valueOf(a).compareTo(String.valueOf(b));
	}
}
