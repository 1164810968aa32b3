package cdata.jdbc.access;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * A physical connection handed out through logical handles. Closing a handle leaves the physical
 * connection open and tells the listeners; closing this closes the physical connection.
 */
public class AccessPooledConnection implements PooledConnection {
  private final Connection physical;
  private final List<ConnectionEventListener> listeners = new CopyOnWriteArrayList<ConnectionEventListener>();
  private final List<StatementEventListener> statementListeners = new CopyOnWriteArrayList<StatementEventListener>();
  private Connection handle;

  public AccessPooledConnection(Connection physical) {
    this.physical = physical;
  }

  @Override
  public synchronized Connection getConnection() throws SQLException {
    if (physical.isClosed()) throw new SQLException("The pooled connection is closed.");
    if (handle != null) ((Handle) Proxy.getInvocationHandler(handle)).closed = true;
    handle = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] {Connection.class}, new Handle());
    return handle;
  }

  @Override
  public void close() throws SQLException {
    physical.close();
  }

  @Override
  public void addConnectionEventListener(ConnectionEventListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeConnectionEventListener(ConnectionEventListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void addStatementEventListener(StatementEventListener listener) {
    statementListeners.add(listener);
  }

  @Override
  public void removeStatementEventListener(StatementEventListener listener) {
    statementListeners.remove(listener);
  }

  /** One logical handle: delegates to the physical connection until it is closed. */
  private class Handle implements InvocationHandler {
    boolean closed;

    @Override
    public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) throws Throwable {
      switch (m.getName()) {
        case "close":
          if (!closed) {
            closed = true;
            ConnectionEvent event = new ConnectionEvent(AccessPooledConnection.this);
            for (ConnectionEventListener l : listeners) l.connectionClosed(event);
          }
          return null;
        case "isClosed":
          return closed || physical.isClosed();
        case "equals":
          return proxy == args[0];
        case "hashCode":
          return System.identityHashCode(proxy);
        case "toString":
          return "Pooled handle of " + physical;
        default:
          if (closed) throw new SQLException("The connection handle is closed.", "08003");
          try {
            return m.invoke(physical, args);
          } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            String state = t instanceof SQLException ? ((SQLException) t).getSQLState() : null;
            if (state != null && state.startsWith("08")) {
              ConnectionEvent event = new ConnectionEvent(AccessPooledConnection.this, (SQLException) t);
              for (ConnectionEventListener l : listeners) l.connectionErrorOccurred(event);
            }
            throw t;
          }
      }
    }
  }
}
