package DrabeTor;

import java.sql.Types;

/**
 * The data types of literals written by the rewrite rules (java.sql.Types values).
 */
public class LiteralType {
	public static final int STRING = Types.VARCHAR;
	public static final int NUMBER = Types.DECIMAL;
}
