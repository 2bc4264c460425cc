package DrabeTor;

/**
 * A JDBC statement that holds its parsed SQL; the licence check reads the parsed statement's flags.
 */
public interface StatementHolder {
  HttpRequest getStatement();
}
