package DrabeTor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The rows of a cursor as a selection asks for them: filtered by its WHERE clause, ordered, cut
 * and with the columns of its select list. The cursor is read whole and closed.
 */
class ProjectedResult extends MetadataResultReader {

	public ProjectedResult(RecordReader source, CommandInfo selection, Schema connection) throws Exception {
		super(read(source, selection, connection), selection, connection, null);
	}

	/** A selection with no columns bound is bound to the cursor's columns. */
	private static List<ValueStore> read(RecordReader source, CommandInfo selection, Schema connection) throws Exception {
		ColumnDef[] columns = source.getColumns();
		if (selection.getBinding() == null) {
			String table = StringUtil.defaultIfNull(selection.getTableName(), "");
			Hashtable<String, ColumnSet> tables = new Hashtable<String, ColumnSet>();
			tables.put(table.toLowerCase(), new ColumnSet(columns));
			selection.setBinding(new SchemaBinding(connection, new QueryProcessor(connection), null, null, table, tables));
		}
		List<ValueStore> rows = new ArrayList<ValueStore>();
		try {
			while (source.next()) {
				ValueStore row = RowFactory.create();
				for (int i = 0; i < columns.length; i++) {
					Object v = source.getValue(i);
					row.put(columns[i].getName(), v == null ? null : TypeConverter.defaultInstance.formatToString(v));
				}
				rows.add(row);
			}
		} finally {
			source.close();
		}
		return rows;
	}
}
