package DrabeTor;

/**
 * Makes the rows the engine fills by column name.
 */
public class RowFactory {
	public static ValueStore create() {
		return new ResultRowImpl();
	}
}
