/*
 * Forward-only wrapper around a RecordReader that hands each row it advances onto to a row handler
 * and notifies a finish handler when reading closes or fails. Column, value, row and handler
 * queries pass straight to the wrapped reader.
 */
package DrabeTor;

class ResultSetProxy implements RecordReader {
      private RecordReader inner;
      private ResultHandler handler;
      private ResultHandler closeHandler;
      private ResultHandler errorHandler;
      public ResultSetProxy(RecordReader reader, ResultHandler rowHandler, ResultHandler finishHandler) throws Exception {
           inner = reader;
           handler = rowHandler;
           closeHandler = finishHandler;
           // The same finish handler serves both close and error notification.
           errorHandler = finishHandler;
      }private ResultSetProxy() {
      }
      @Override
      public boolean previous() throws Exception {
            // Backward navigation is not supported, so this always reports false.
            return false;
      }
      @Override
      public boolean next() throws Exception {
            // Exceptions from the inner reader's own next are not caught here and propagate
            // unwrapped, and the handler only sees rows that exist.
            boolean result = inner.next();
            try {
                  if (result && handler != null) {
                        handler.onRow(inner);
                  }
            } catch (Exception e) {
                  // On a handler failure the finish handler is told finish(false), and its own
                  // failure is swallowed so the original error is the one rethrown, wrapped in a
                  // ConversionException.
                  try {
                        if (errorHandler != null) {
                              errorHandler.finish(false);
                        }
                  } catch (Exception ignore) {
                  }
                  throw new ConversionException("ProxyResultSet", ExceptionClassifier.describe(e), e);
            }
            return result;
      }
      @Override
      public boolean moveTo(int target) throws Exception {
            // Random-access moves always report false without touching the inner reader.
            return false;
      }
      @Override
      public void close() throws Exception {
            try {
                  // finish(true) runs before the inner reader closes, and a failure in either is
                  // wrapped in a ConversionException.
                  if (closeHandler != null) {
                        closeHandler.finish(true);
                  }
                  inner.close();
            } catch (Exception e) {
                  throw new ConversionException("ProxyResultSet", ExceptionClassifier.describe(e), e);
            }
      }
      @Override
      public ColumnDef[] getColumns() throws Exception {
            return inner.getColumns();
      }
      @Override
      public Object getValue(int index) throws Exception {
            return inner.getValue(index);
      }
      @Override
      public Object getTypedValue(int index, int limit) throws Exception {
            return inner.getTypedValue(index, limit);
      }
      @Override
      public int getRowIndex() {
            return inner.getRowIndex();
      }
      @Override
      public int getRowCount() throws Exception {
               return inner.getRowCount();
      }
      @Override
      public void setHandler(Handler sc) {
            inner.setHandler(sc);
      }
}
