package DrabeTor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Checks a query against the columns of the tables it reads, before the driver answers it.
 */
public class QueryProcessor {
	private final Schema connection;

	public QueryProcessor(Schema connection) {
		this.connection = connection;
	}

	public Schema getConnection() {
		return connection;
	}

	/**
	 * Every column the statement names must be one of its table's or an alias of its select list;
	 * tables holds them by lower-case table name.
	 */
	public void prepare(QueryContext query, final Hashtable<String, ColumnSet> tables) throws Exception {
		final HttpRequest statement = query.getStatement();
		final List<String> aliases = new ArrayList<String>();
		for (Object c : statement.getColumns())
			if (((ColumnExpr) c).getAlias() != null)
				aliases.add(((ColumnExpr) c).getAlias().toLowerCase());
		final ColumnSet columns = statement.getTableName() == null ? null : tables.get(statement.getTableName().toLowerCase());
		statement.accept(new ExpressionVisitor() {
			public void visit(Expression e) throws Exception {
				if (columns != null && e instanceof ColumnExpr && !(e instanceof AllColumnsExpr)
						&& ((ColumnExpr) e).getExpression() == null && !aliases.contains(((ColumnExpr) e).getName().toLowerCase()))
					columns.getType(((ColumnExpr) e).getName());
			}

			public void visitTable(QueryTemplate table) throws Exception {
				if (!tables.containsKey(table.getName().toLowerCase()))
					throw new ExecutionException("InvalidTable", ErrorFactory.format("The table [{0}] does not exist.", table.getName()));
			}
		});
	}
}
