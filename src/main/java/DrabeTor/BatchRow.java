package DrabeTor;

/**
 * One row of a batch: its values in the order of the batch's columns.
 */
public class BatchRow {
	public final Object[] values;

	public BatchRow(Object[] values) {
		this.values = values;
	}
}
