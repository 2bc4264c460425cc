package DrabeTor;

import java.util.Hashtable;

/**
 * The names the columns of tables have in the cache, applied to the column references of a
 * statement.
 */
class ColumnMapping {
	private final Hashtable<String, String> names = new Hashtable<String, String>();

	private static String key(String aCatalog, String aSchema, String aTable, String aColumn) {
		return StringUtil.normalizeKey(aCatalog + "." + aSchema + "." + aTable + "[" + aColumn + "]");
	}

	/** The column keeps its name until it is mapped. */
	public void addColumn(String aCatalog, String aSchema, String aTable, String aColumn) {
		names.put(key(aCatalog, aSchema, aTable, aColumn), aColumn);
	}

	public void mapColumn(String aCatalog, String aSchema, String aTable, String aColumn, String aName) {
		names.put(key(aCatalog, aSchema, aTable, aColumn), aName);
	}

	/** Renames each column the statement names of a mapped table. */
	public void applyTo(QueryContext aContext) throws Exception {
		final HttpRequest statement = aContext.getStatement();
		statement.accept(new ExpressionVisitor() {
			public void visit(Expression e) {
				if (!(e instanceof ColumnExpr) || e instanceof AllColumnsExpr || ((ColumnExpr) e).getExpression() != null)
					return;
				ColumnExpr column = (ColumnExpr) e;
				QueryTemplate t = column.getTable() != null ? column.getTable() : tableOf(statement, column.getQualifier());
				String name = t == null ? null : names.get(key(t.getCatalog(), t.getSchema(), t.getTable(), column.getName()));
				if (name != null)
					column.name = name;
			}

			public void visitTable(QueryTemplate table) {
				// tables keep their names; only their columns are mapped
			}
		});
	}

	/** The table a qualifier names; without one, the statement's only table. */
	private static QueryTemplate tableOf(HttpRequest statement, String qualifier) {
		ColumnList<QueryTemplate> tables = statement instanceof CommandInfo ? ((CommandInfo) statement).getTables()
				: new ColumnList<QueryTemplate>();
		if (qualifier == null)
			return tables.size() == 1 ? tables.get(0) : null;
		for (QueryTemplate t : tables)
			if (qualifier.equalsIgnoreCase(t.getLabel()) || qualifier.equalsIgnoreCase(t.getName()))
				return t;
		return null;
	}
}
