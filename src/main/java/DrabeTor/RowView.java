package DrabeTor;

/**
 * The values of an item's field row as a row of named values.
 */
public class RowView extends ResultRowImpl {
	/** With skipNulls a field without a value is left out of the row. */
	public RowView(FeedItem item, boolean skipNulls) throws ConversionException {
		FieldRow fields = item.getFieldRow();
		for (String name : fields.getNames()) {
			String value = fields.get(name);
			if (value != null || !skipNulls)
				setDefault(name, value);
		}
	}
}
