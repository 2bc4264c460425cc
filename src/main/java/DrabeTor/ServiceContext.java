/*
 * Interface for a service that runs queries and returns a RecordReader, either from an HTTP
 * request with a template and session or from a command, table, index and column.
 */
package DrabeTor;

public abstract interface ServiceContext extends ServiceBase
{
  public abstract RecordReader execute(HttpRequest request, QueryTemplate template, Session session)
    throws Exception;

  public abstract RecordReader executeQuery(CommandInfo command, TableRef table, int index, ColumnInfo column, QueryTemplate template)
    throws Exception;

  public abstract BaseConnection getConnection();

  public abstract ServiceBase getParent();

  public abstract void setNamespace(String namespace);

  public abstract OutputWriter getOutput();
}
