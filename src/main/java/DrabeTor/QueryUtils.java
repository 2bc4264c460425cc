package DrabeTor;

/**
 * Names and keys of replicated queries.
 */
public class QueryUtils {
	public static String getCatalogName(Schema connection) {
		return connection.getCatalogName();
	}

	public static String getServerName(Schema connection) {
		return connection.getProperty("Server");
	}

	/** The _id of a status row: the replicate id on the catalog of the server. */
	public static String buildId(String replicateId, String catalog, String server) {
		return replicateId + "@" + catalog + "." + server;
	}

	public static String asString(Object value) {
		return value == null ? null : value.toString();
	}

	/** The statement's SQL with its parameters as written. */
	public static String toSql(CommandInfo query) throws Exception {
		return new SqlBuilder().format(query, false);
	}

	/** A hex SHA-1 of the statement's SQL. */
	public static String hash(CommandInfo query) throws Exception {
		return StringUtil.hexDigest(toSql(query).getBytes("UTF-8"), "SHA-1");
	}
}
