package DrabeTor;

/**
 * Rewrites a query on a content table, one whose columns the driver defines itself.
 */
class ContentQueries {

	/** A copy of the query whose * items list the content table's own columns. */
	public static QueryContext rewrite(QueryContext aContext, BaseQuery aQuery) {
		CommandInfo select = (CommandInfo) aContext.getSelection().clone();
		ColumnDef[] defined = aContext.getTable().getColumns();
		ColumnList<ColumnExpr> columns = new ColumnList<ColumnExpr>();
		for (ColumnExpr c : select.getColumns())
			if (c instanceof AllColumnsExpr)
				for (ColumnDef d : defined)
					columns.add(new ColumnExpr(select.getTable(), d.getName()));
			else
				columns.add(c);
		select.setColumns(columns);
		return new QueryContext(select);
	}
}
