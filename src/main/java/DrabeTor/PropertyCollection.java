package DrabeTor;

import java.util.Hashtable;

/**
 * The columns of a selection's relation, checked by its scope, that type the selection's result.
 */
class PropertyCollection extends SchemaBinding {

	public PropertyCollection(Schema connection, ColumnScope scope, String catalog, String schema, String table,
			Hashtable<String, ColumnSet> tables) {
		super(connection, scope, catalog, schema, table, tables);
	}

	/** A relation the tables do not hold, such as the empty one of a query without a table, has no columns. */
	public ColumnSet getColumns() {
		ColumnSet columns = super.getColumns();
		return columns == null ? new ColumnSet() : columns;
	}
}
