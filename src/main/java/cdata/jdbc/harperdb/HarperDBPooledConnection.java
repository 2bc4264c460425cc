/*
 * Pooled connection that wraps one physical connection and hands out one logical connection over
 * it. The logical connection is created on the first request and returned again until close.
 * Registered listeners hear about close or error events through fireConnectionEvent, and the
 * logical connection is built with a reference to this object. close shuts the logical connection,
 * then the physical one, and drops every listener.
 */
package cdata.jdbc.harperdb;

import DrabeTor.LogicalConnection;
import DrabeTor.SqlExceptionFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public class HarperDBPooledConnection
  implements PooledConnection
{
    protected static final int CONNECTION_CLOSED = 1;
    protected static final int CONNECTION_ERROR = 2;
    /**
     * A Vector guarded by explicit synchronized blocks on itself; null entries are skipped when
     * events fire.
     */
    private final Vector<ConnectionEventListener> listeners = new Vector();
    private Connection physicalConnection;
    private Connection logicalConnection;

    HarperDBPooledConnection(Connection connection) throws SQLException {
        physicalConnection = connection;
        logicalConnection = null;
    }

    public Connection getConnection()
        throws SQLException
    {
        if (physicalConnection == null) {
          fireConnectionEvent(CONNECTION_ERROR, new Exception("Invalid physical connection."));
        }
        // The logical connection is cached, so repeated calls return the same object until close
        // clears it.
        if (logicalConnection == null) {
          logicalConnection = new LogicalConnection(physicalConnection, this);
        }
        return logicalConnection;
    }

    public void addConnectionEventListener(ConnectionEventListener listener)
    {
        synchronized (listeners) {
          listeners.add(listener);
        }
    }

    public void close()
        throws SQLException
    {
        // The logical connection is closed before the physical one it wraps, and each field is set
        // to null, so a second close does nothing.
        synchronized (this) {
          if (null != logicalConnection) {
            logicalConnection.close();
            logicalConnection = null;
          }
          if (null != physicalConnection) {
            physicalConnection.close();
            physicalConnection = null;
          }
        }

        // Listeners use their own lock rather than this object's, the same lock that add, remove
        // and fire use.
        synchronized (listeners) {
          listeners.clear();
        }
    }

    public void removeConnectionEventListener(ConnectionEventListener listener)
    {
        synchronized (listeners) {
          listeners.remove(listener);
        }
    }

    public void addStatementEventListener(StatementEventListener listener)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void removeStatementEventListener(StatementEventListener listener)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * type must be CONNECTION_CLOSED or CONNECTION_ERROR; any other value builds events but calls
     * no listener. Callbacks run while the listener lock is held, so other threads that add or
     * remove listeners wait until firing ends.
     */
    public void fireConnectionEvent(int type, Exception ex)
    {
        synchronized (listeners) {
          for (int i = 0; i < listeners.size(); i++) {
            ConnectionEventListener connectionEventListener = listeners.elementAt(i);
            if (connectionEventListener != null)
            {
              // A new event is built for each listener, carrying ex converted to an SQLException.
              ConnectionEvent connectionEvent = new ConnectionEvent(this, SqlExceptionFactory.toSqlException(ex));
              switch (type)
              {
              case CONNECTION_CLOSED:
                connectionEventListener.connectionClosed(connectionEvent);
                break;
              case CONNECTION_ERROR:
                connectionEventListener.connectionErrorOccurred(connectionEvent);
                break;
              }
            }
          }
        }
    }
}
