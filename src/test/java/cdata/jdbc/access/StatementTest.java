package cdata.jdbc.access;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLTimeoutException;
import java.sql.Statement;
import java.sql.Types;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The JDBC statements and results over the SQL engine: parameters, batches, results and their rules. */
class StatementTest {

  @TempDir
  Path dir;
  Connection conn;

  @BeforeEach
  void open() throws Exception {
    conn = DriverManager.getConnection(AccessFiles.url(AccessFiles.accdb(dir)));
  }

  @AfterEach
  void close() throws SQLException {
    conn.close();
  }

  @Test
  void preparedParametersResultsAndMetadata() throws Exception {
    PreparedStatement ps = conn.prepareStatement("SELECT ID, Name, Age, Balance, Joined, Active FROM Customers WHERE ID > ? ORDER BY ID");
    ps.setInt(1, 1);
    assertEquals(1, ps.getParameterMetaData().getParameterCount());
    try (ResultSet rs = ps.executeQuery()) {
      ResultSetMetaData md = rs.getMetaData();
      assertEquals(Types.VARCHAR, md.getColumnType(2));
      assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(2));
      assertEquals(Types.TIMESTAMP, md.getColumnType(5));
      assertTrue(rs.next());
      assertEquals("Bob", rs.getString("name"));
      assertEquals(0, rs.getInt("Age"));
      assertTrue(rs.wasNull());
      assertTrue(rs.next());
      assertEquals(3, rs.getInt(1));
      assertEquals(255, rs.getInt(3));
      assertEquals(new BigDecimal("-1.5"), rs.getBigDecimal(4).stripTrailingZeros());
      assertEquals(java.sql.Timestamp.valueOf("1999-12-31 23:59:59"), rs.getTimestamp(5));
      assertTrue(rs.getBoolean(6));
      assertFalse(rs.next());
    }
  }

  @Test
  void batchesGiveUpdateCounts() throws Exception {
    PreparedStatement ins = conn.prepareStatement("INSERT INTO Orders (CustomerID, Item, Qty, Price) VALUES (?, ?, ?, ?)");
    for (int i = 0; i < 3; i++) {
      ins.setInt(1, 1);
      ins.setString(2, "X" + i);
      ins.setShort(3, (short) i);
      ins.setBigDecimal(4, new BigDecimal("1.25"));
      ins.addBatch();
    }
    assertArrayEquals(new int[] {1, 1, 1}, ins.executeBatch());
    Statement s = conn.createStatement();
    assertFalse(s.execute("DELETE FROM Orders WHERE Price = 1.25"));
    assertEquals(3, s.getUpdateCount());
    assertEquals(-1, s.executeQuery("SELECT * FROM Orders").getStatement().getUpdateCount());
  }

  @Test
  void errorsNameTheirReason() throws Exception {
    Statement s = conn.createStatement();
    assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM Nope")).getMessage().contains("Nope"));
    assertTrue(assertThrows(SQLException.class, () -> s.executeQuery("SELEC x")).getMessage().contains("SELEC"));
    assertThrows(SQLException.class, () -> s.executeUpdate("SELECT * FROM Customers"));
    s.setMaxRows(1);
    try (ResultSet rs = s.executeQuery("SELECT * FROM Customers")) {
      assertTrue(rs.next());
      assertFalse(rs.next());
    }
    s.close();
    assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM Customers"));
  }

  @Test
  void aQueryPastItsTimeoutFails() throws Exception {
    Statement s = conn.createStatement();
    s.setQueryTimeout(1);
    assertThrows(SQLTimeoutException.class, () -> {
      try (ResultSet rs = s.executeQuery("SELECT * FROM Customers a, Customers b, Customers c, Orders d, Orders e, Orders f, "
          + "Customers g, Customers h, Customers i, Orders j, Orders k, Orders l, Customers m, Customers n")) {
        while (rs.next()) {
          rs.getString(1);
        }
      }
    });
  }

  @Test
  void callableStatementsRunProcedures() throws Exception {
    CallableStatement cs = conn.prepareCall("EXEC ExportTable @TableName = ?, @DatabaseName = ?, @CreateNew = 'Yes'");
    cs.setString(1, "Orders");
    cs.setString(2, dir.resolve("out.accdb").toString());
    assertTrue(cs.execute());
    try (ResultSet rs = cs.getResultSet()) {
      assertTrue(rs.next());
      assertEquals("Success", rs.getString("Status"));
    }
    assertEquals(AccessFiles.ORDERS.length, AccessFiles.open(dir.resolve("out.accdb").toFile()).getTable("Orders").getRowCount());
  }

  @Test
  void aScrollableResultGoesBackToRowsAlreadyRead() throws Exception {
    Statement s = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    try (ResultSet rs = s.executeQuery("SELECT ID FROM Customers ORDER BY ID")) {
      assertTrue(rs.next());
      assertTrue(rs.next());
      assertTrue(rs.previous());
      assertEquals(1, rs.getInt(1));
      assertTrue(rs.last());
      assertEquals(3, rs.getRow());
    }
  }

  @Test
  void textReadAsADateTakesTheCalendarsZone() throws Exception {
    java.util.Calendar tokyo = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Tokyo"));
    try (ResultSet rs = conn.createStatement().executeQuery("SELECT '2024-03-05 20:30:00' AS T FROM Customers WHERE ID = 1")) {
      assertTrue(rs.next());
      assertEquals(java.time.LocalDateTime.parse("2024-03-05T20:30").atZone(java.time.ZoneId.of("Asia/Tokyo")).toInstant(),
          rs.getTimestamp(1, tokyo).toInstant());
      assertEquals(java.sql.Date.valueOf("2024-03-05"), rs.getDate(1, tokyo));
    }
  }
}
