package DrabeTor;

/**
 * A named item whose values are a field row.
 */
public class FeedItem {
	public String name;
	private FieldRow fieldRow;

	public FeedItem(String name, FieldRow fieldRow) {
		this.name = name;
		this.fieldRow = fieldRow;
	}

	public FieldRow getFieldRow() {
		return fieldRow;
	}
}
