/*
 * SQL dialect named Sqlite that starts from a copy of the default options.
 */
package DrabeTor;

class SqliteProvider
  extends SqlDialect
{
  public SqliteProvider()
  {
    super(null);
    setOptions(DialectOptions.defaults.clone());
  }
  
  @Override
  public String getName()
  {
    return "Sqlite";
  }
  
  /**
   * Returns a new instance with default options, so options changed on this one are not carried
   * over.
   */
  @Override
  public SqlDialect clone()
  {
    return new SqliteProvider();
  }
}
