package DrabeTor;

/**
 * A Handler for record readers. handle reads the reader it is given to the end and closes it;
 * handleError throws the error of the event. Subclasses give execute, their work on a reader.
 */
public abstract class HandlerBase implements Handler {
  protected abstract void execute(RecordReader rs) throws Exception;

  public void handle(Object requestData) throws Exception {
    RecordReader rs = (RecordReader) requestData;
    try {
      // The rows are read and dropped.
      while (rs.next())
        ;
    } finally {
      rs.close();
    }
  }

  public void handleError(ErrorEvent error) throws Exception {
    throw error.getError();
  }
}
