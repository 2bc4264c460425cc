package DrabeTor;

import java.security.MessageDigest;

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
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(toSql(query).getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
