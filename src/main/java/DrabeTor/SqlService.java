package DrabeTor;

/**
 * A service that runs SQL on a database the driver keeps tables in.
 */
public interface SqlService extends ServiceBase {
	/** The first row's values, or null; each @name in the SQL takes the parameter of that name. */
	Object[] queryRow(String sql, TableRef params) throws Exception;

	int execute(String sql) throws Exception;

	/** The table's name as the database's SQL writes it. */
	String name(QueryTemplate table) throws Exception;
}
