package DrabeTor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The connection properties as sys_connection_props rows: Name, ShortDescription, Type, Values,
 * Default, Category, Required, Value, IsSessionProperty, IsSensitive and PropertyName.
 */
public class PropertyTable {
	public static final String[] COLUMNS = { "Name", "ShortDescription", "Type", "Values", "Default", "Category",
			"Required", "Value", "IsSessionProperty", "IsSensitive", "PropertyName" };

	/** Rows as given; TRIM_VALUES trims each value. */
	public static final int DEFAULT_OPTIONS = 0;
	public static final int TRIM_VALUES = 1;

	private final List<ValueStore> rows = new ArrayList<ValueStore>();

	public int getRowCount() {
		return rows.size();
	}

	public ValueStore getRow(int index) {
		return rows.get(index);
	}

	/** values in the order of COLUMNS. */
	public void addRow(String[] values, int options) throws ConversionException {
		ValueStore row = RowFactory.create();
		for (int i = 0; i < COLUMNS.length && i < values.length; i++)
			row.put(COLUMNS[i], values[i] != null && (options & TRIM_VALUES) != 0 ? values[i].trim() : values[i]);
		rows.add(row);
	}

	/** Orders the rows by name, once all are added. */
	public void complete() {
		Collections.sort(rows, new Comparator<ValueStore>() {
			public int compare(ValueStore a, ValueStore b) {
				try {
					return a.get("Name").compareToIgnoreCase(b.get("Name"));
				} catch (ConversionException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	public List<ValueStore> getRows() {
		return rows;
	}
}
