package cdata.jdbc.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import javax.naming.Reference;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Data sources. */
class DataSourceTest {

  @TempDir
  Path dir;
  File file;

  @BeforeEach
  void createFile() throws Exception {
    file = AccessFiles.accdb(dir);
  }

  private static String firstName(Connection c) throws SQLException {
    try (ResultSet rs = c.createStatement().executeQuery("SELECT Name FROM Customers WHERE ID = 1")) {
      assertTrue(rs.next());
      return rs.getString(1);
    }
  }

  @Test
  void dataSourceAndJndiReferenceGiveWorkingConnections() throws Exception {
    AccessDataSource ds = new AccessDataSource(AccessFiles.url(file));
    try (Connection c = ds.getConnection()) {
      assertEquals("Ann Lee", firstName(c));
    }
    Reference ref = ds.getReference();
    Object rebuilt = new AccessDataSourceObjectFactory().getObjectInstance(ref, null, null, null);
    assertEquals(AccessDataSource.class, rebuilt.getClass());
    try (Connection c = ((AccessDataSource) rebuilt).getConnection("u", "p")) {
      assertEquals("Ann Lee", firstName(c));
    }
  }

  @Test
  void closingThePooledHandleNotifiesListenersAndKeepsThePhysicalConnection() throws Exception {
    PooledConnection pc = new AccessConnectionPoolDataSource(AccessFiles.url(file)).getPooledConnection();
    List<ConnectionEvent> closed = new ArrayList<>();
    pc.addConnectionEventListener(new ConnectionEventListener() {
      public void connectionClosed(ConnectionEvent event) {
        closed.add(event);
      }

      public void connectionErrorOccurred(ConnectionEvent event) {
      }
    });
    Connection handle = pc.getConnection();
    assertEquals("Ann Lee", firstName(handle));
    handle.close();
    assertEquals(1, closed.size());
    assertTrue(closed.get(0).getSource() == pc);
    assertNull(closed.get(0).getSQLException());
    assertTrue(handle.isClosed());
    assertThrows(SQLException.class, handle::createStatement);
    Connection again = pc.getConnection();
    assertEquals("Ann Lee", firstName(again));
    pc.close();
    assertTrue(again.isClosed());
  }
}
