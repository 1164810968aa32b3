package cdata.jdbc.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GalsaVex.Database;
import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Connection pooling. */
class PoolingTest {

  @TempDir
  Path dir;
  String url;

  @BeforeEach
  void createFile() throws Exception {
    File file = AccessFiles.accdb(dir);
    url = AccessFiles.url(file) + ";UseConnectionPooling=true;PoolMaxSize=2;PoolWaitTime=1";
  }

  @AfterEach
  void clear() throws SQLException {
    AccessConnection.clearAllPools();
  }

  /** The session (with its open file) behind a connection. */
  private static Database session(Connection c) throws SQLException {
    return c.unwrap(AccessConnection.class).getImpl().getSettings();
  }

  private static void query(Connection c) throws SQLException {
    try (ResultSet rs = c.createStatement().executeQuery("SELECT * FROM Customers")) {
      assertTrue(rs.next());
    }
  }

  @Test
  void physicalConnectionsAreReusedAndBounded() throws Exception {
    Connection c1 = DriverManager.getConnection(url);
    Connection c2 = DriverManager.getConnection(url);
    query(c1);
    Database first = session(c1);
    assertNotSame(first, session(c2));
    long start = System.currentTimeMillis();
    SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
    assertTrue(System.currentTimeMillis() - start >= 900);
    assertTrue(e.getMessage().contains("PoolMaxSize=2"), e.getMessage());
    c1.setReadOnly(true);
    c1.close();
    try (Connection c3 = DriverManager.getConnection(url)) {
      assertSame(first, session(c3));
      query(c3);
      assertFalse(c3.isReadOnly(), "the next user starts from the URL's settings");
      assertEquals(3, c3.createStatement().executeUpdate("DELETE FROM Orders"));
    }
    c2.close();
  }

  @Test
  void clearedPoolsOpenNewConnections() throws Exception {
    Database first;
    try (Connection c = DriverManager.getConnection(url)) {
      query(c);
      first = session(c);
      AccessConnection.clearPool(c);
    }
    try (Connection c = DriverManager.getConnection(url)) {
      assertNotSame(first, session(c));
      query(c);
      Database second = session(c);
      c.close();
      AccessConnection.clearAllPools();
      try (Connection d = DriverManager.getConnection(url)) {
        assertNotSame(second, session(d));
      }
    }
  }

  @Test
  void withoutPoolingEachConnectionHasItsOwnSession() throws Exception {
    String plain = url.replace("UseConnectionPooling=true", "UseConnectionPooling=false");
    Database first;
    try (Connection c = DriverManager.getConnection(plain)) {
      first = session(c);
    }
    try (Connection c = DriverManager.getConnection(plain)) {
      assertNotSame(first, session(c));
    }
  }
}
