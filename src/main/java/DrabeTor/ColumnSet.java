package DrabeTor;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of one table; names match in any letter case.
 */
public class ColumnSet {
	private final List<ColumnDef> columns = new ArrayList<ColumnDef>();

	public ColumnSet() {
	}

	public ColumnSet(ColumnDef[] columns) {
		for (ColumnDef c : columns)
			add(c);
	}

	public void add(ColumnDef column) {
		columns.add(column);
	}

	public int getColumnCount() {
		return columns.size();
	}

	public ColumnDef getColumn(int index) {
		return columns.get(index);
	}

	public ColumnDef getColumn(String name) {
		int i = indexOf(name);
		return i < 0 ? null : columns.get(i);
	}

	public String getColumnName(int index) {
		return columns.get(index).getName();
	}

	public int indexOf(String name) {
		for (int i = 0; i < columns.size(); i++)
			if (columns.get(i).getName().equalsIgnoreCase(name))
				return i;
		return -1;
	}

	public boolean hasColumn(String name) {
		return indexOf(name) >= 0;
	}

	/** The column's name as the table writes it. */
	public String getActualName(String name) {
		int i = indexOf(name);
		return i < 0 ? name : columns.get(i).getName();
	}

	public int getType(String name) throws ExecutionException {
		int i = indexOf(name);
		if (i < 0)
			throw new ExecutionException("InvalidColumn", "Invalid column name: " + name);
		return columns.get(i).getType();
	}

	public boolean isKey(String name) {
		int i = indexOf(name);
		return i >= 0 && columns.get(i).isKey();
	}

	public ColumnDef[] toArray() {
		return columns.toArray(new ColumnDef[columns.size()]);
	}

	/** Keeps the columns whose catalog, schema, table or column name ("ColumnName") matches the pattern. */
	public void filter(int type, String pattern, String field) {
		for (int i = columns.size() - 1; i >= 0; i--) {
			ColumnDef c = columns.get(i);
			String value = "CatalogName".equalsIgnoreCase(field) ? c.getCatalog()
					: "SchemaName".equalsIgnoreCase(field) ? c.getSchema()
							: "TableName".equalsIgnoreCase(field) ? c.getTable() : c.getName();
			if (!MetadataList.matches(type, value, pattern))
				columns.remove(i);
		}
	}
}
