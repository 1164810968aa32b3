package cdata.jdbc.access;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.Row;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The Access provider: read a table, change data and schema, metadata. */
class AccessProviderTest {

  @TempDir
  Path dir;

  private File file(String kind) throws Exception {
    return kind.equals("mdb") ? AccessFiles.mdb(dir) : AccessFiles.accdb(dir);
  }

  private static Connection connect(File file, String... props) throws SQLException {
    Properties p = new Properties();
    for (int i = 0; i < props.length; i += 2) {
      p.setProperty(props[i], props[i + 1]);
    }
    return DriverManager.getConnection(AccessFiles.url(file), p);
  }

  private static List<String> column(ResultSet rs, String name) throws SQLException {
    List<String> values = new ArrayList<>();
    while (rs.next()) {
      values.add(rs.getString(name));
    }
    rs.close();
    return values;
  }

  @ParameterizedTest
  @ValueSource(strings = {"mdb", "accdb"})
  void readsEveryTypeAndValue(String kind) throws Exception {
    try (Connection c = connect(file(kind)); Statement s = c.createStatement();
        ResultSet rs = s.executeQuery("SELECT * FROM Customers")) {
      ResultSetMetaData md = rs.getMetaData();
      assertEquals(16, md.getColumnCount());
      int[] types = {Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.TINYINT, Types.SMALLINT, Types.INTEGER,
          Types.FLOAT, Types.DOUBLE, Types.DECIMAL, Types.DECIMAL, Types.TIMESTAMP, Types.BOOLEAN, 66647,
          Types.LONGVARBINARY == md.getColumnType(14) ? Types.LONGVARBINARY : Types.BINARY, Types.VARCHAR, Types.VARCHAR};
      for (int i = 0; i < types.length; i++) {
        assertEquals(types[i], md.getColumnType(i + 1), md.getColumnName(i + 1));
      }
      assertEquals("Home City", md.getColumnName(16));
      assertTrue(md.isAutoIncrement(1));
      assertEquals(ResultSetMetaData.columnNoNulls, md.isNullable(2));
      assertEquals(ResultSetMetaData.columnNullable, md.isNullable(3));

      assertTrue(rs.next());
      for (int i = 1; i <= 16; i++) {
        assertEquals(md.getColumnClassName(i), rs.getObject(i).getClass().getName(), md.getColumnName(i));
      }
      assertEquals(1, rs.getInt("ID"));
      assertEquals("Ann Lee", rs.getString("Name"));
      assertEquals(AccessFiles.NOTES, rs.getString("Notes"));
      assertEquals(30, rs.getInt("Age"));
      assertEquals(1, rs.getShort("Rank"));
      assertEquals(100000, rs.getInt("Visits"));
      assertEquals(1.5f, rs.getFloat("Score"));
      assertEquals(2.25, rs.getDouble("Ratio"));
      assertEquals(0, new BigDecimal("1234.5678").compareTo(rs.getBigDecimal("Balance")));
      assertEquals(0, new BigDecimal("12345.67").compareTo(rs.getBigDecimal("Amount")));
      assertEquals(Timestamp.valueOf(AccessFiles.JOINED), rs.getTimestamp("Joined"));
      assertTrue(rs.getBoolean("Active"));
      assertEquals(AccessFiles.GUID.substring(1, 37), rs.getString("Guid"));
      assertArrayEquals(new byte[] {1, 2, 3}, rs.getBytes("Photo"));
      assertEquals("New York", rs.getString("Home City"));

      assertTrue(rs.next());
      assertEquals("Bob", rs.getString("Name"));
      assertNull(rs.getString("Notes"));
      assertNull(rs.getObject("Balance"));
      assertNull(rs.getTimestamp("Joined"));
      assertNull(rs.getBytes("Photo"));
      assertFalse(rs.getBoolean("Active"));

      assertTrue(rs.next());
      assertEquals(255, rs.getInt("Age"));
      assertEquals(-5, rs.getInt("Rank"));
      assertFalse(rs.next());
    }
  }

  @Test
  void bracketedNamesAndClearErrors() throws Exception {
    File f = file("accdb");
    try (Connection c = connect(f); Statement s = c.createStatement()) {
      assertEquals(List.of("Zed"), column(s.executeQuery("SELECT [Rep Name] FROM [Sales Reps]"), "Rep Name"));
      SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT * FROM Nowhere"));
      assertTrue(e.getMessage().contains("Nowhere"), e.getMessage());
    }
    File missing = dir.resolve("missing.accdb").toFile();
    SQLException e = assertThrows(SQLException.class, () -> {
      try (Connection c = connect(missing); Statement s = c.createStatement()) {
        s.executeQuery("SELECT * FROM Customers");
      }
    });
    assertTrue(e.getMessage().contains("missing.accdb"), e.getMessage());
  }

  @ParameterizedTest
  @ValueSource(strings = {"mdb", "accdb"})
  void changesDataAndTheFileHoldsIt(String kind) throws Exception {
    File f = file(kind);
    try (Connection c = connect(f)) {
      try (PreparedStatement p = c.prepareStatement("INSERT INTO Orders (CustomerID, Item, Qty, Price) VALUES (?, ?, ?, ?)")) {
        p.setInt(1, 3);
        p.setString(2, "Cap");
        p.setInt(3, 7);
        p.setBigDecimal(4, new BigDecimal("3.5"));
        assertEquals(1, p.executeUpdate());
        p.setInt(1, 2);
        p.setString(2, "Mug");
        p.setInt(3, 1);
        p.setBigDecimal(4, new BigDecimal("4"));
        p.addBatch();
        p.setString(2, "Hat");
        p.addBatch();
        assertArrayEquals(new int[] {1, 1}, p.executeBatch());
      }
      try (PreparedStatement p = c.prepareStatement("UPDATE Orders SET Qty = ? WHERE CustomerID = ?")) {
        p.setInt(1, 9);
        p.setInt(2, 1);
        assertEquals(2, p.executeUpdate());
      }
      try (PreparedStatement p = c.prepareStatement("UPDATE Orders SET Qty = Qty + ? WHERE OrderID = ?")) {
        p.setInt(1, 3);
        p.setInt(2, 5);
        assertEquals(1, p.executeUpdate());
      }
      try (Statement s = c.createStatement()) {
        assertEquals(1, s.executeUpdate("UPDATE Orders SET Qty = Qty + 5 WHERE OrderID = 4"));
        assertEquals(1, s.executeUpdate("DELETE FROM Orders WHERE Item = 'Pad'"));
      }
    }
    try (Database db = AccessFiles.open(f)) {
      List<String> rows = new ArrayList<>();
      for (Row r : db.getTable("Orders")) {
        rows.add(r.get("OrderID") + ":" + r.get("CustomerID") + ":" + r.get("Item") + ":" + r.get("Qty"));
      }
      assertEquals(List.of("1:1:Pen:9", "2:1:Ink:9", "4:3:Cap:12", "5:2:Mug:4", "6:2:Hat:1"), rows);
    }
  }

  @Test
  void batchGoesThroughTheTempTable() throws Exception {
    File f = file("accdb");
    try (Connection c = connect(f); Statement s = c.createStatement();
        PreparedStatement p = c.prepareStatement("INSERT INTO Orders (CustomerID, Item, Qty) VALUES (?, ?, ?)")) {
      for (String item : new String[] {"Cap", "Mug", "Hat"}) {
        p.setInt(1, 3);
        p.setString(2, item);
        p.setInt(3, 2);
        p.addBatch();
      }
      assertArrayEquals(new int[] {1, 1, 1}, p.executeBatch());
      assertEquals(List.of("True", "True", "True"), column(s.executeQuery("SELECT * FROM LastResultInfo"), "Success"));
      p.setInt(1, 99);
      p.addBatch();
      assertTrue(assertThrows(BatchUpdateException.class, p::executeBatch).getMessage().contains("Foreign Key"));

      assertEquals(1, s.executeUpdate("INSERT INTO [Orders#TEMP] (OrderID, Qty) VALUES (1, 8)"));
      assertEquals(List.of("8"), column(s.executeQuery("SELECT Qty FROM [Orders#TEMP]"), "Qty"));
      assertEquals(1, s.executeUpdate("UPDATE Orders SELECT * FROM [Orders#TEMP]"));
    }
    try (Database db = AccessFiles.open(f)) {
      List<String> rows = new ArrayList<>();
      for (Row r : db.getTable("Orders")) {
        rows.add(r.get("OrderID") + ":" + r.get("CustomerID") + ":" + r.get("Item") + ":" + r.get("Qty"));
      }
      assertEquals(List.of("1:1:Pen:8", "2:1:Ink:1", "3:3:Pad:5", "4:3:Cap:2", "5:3:Mug:2", "6:3:Hat:2"), rows);
    }
  }

  @Test
  void skippedOleColumnKeepsTheOtherValuesInPlace() throws Exception {
    File f = file("accdb");
    try (Connection c = connect(f);
        PreparedStatement p = c.prepareStatement("INSERT INTO Customers (Name, Photo, Email) VALUES (?, ?, ?)")) {
      p.setString(1, "Di");
      p.setBytes(2, new byte[] {9});
      p.setString(3, "di@example.com");
      assertEquals(1, p.executeUpdate());
    }
    try (Database db = AccessFiles.open(f)) {
      Row last = null;
      for (Row r : db.getTable("Customers")) {
        last = r;
      }
      assertEquals("Di", last.get("Name"));
      assertEquals("di@example.com", last.get("Email"));
      assertEquals(4, last.get("ID"));
    }
  }

  @Test
  void readOnlyRefusesChanges() throws Exception {
    File f = file("accdb");
    try (Connection c = connect(f, "ReadOnly", "true"); Statement s = c.createStatement()) {
      assertEquals(3, column(s.executeQuery("SELECT Name FROM Customers"), "Name").size());
      assertThrows(SQLException.class, () -> s.executeUpdate("DELETE FROM Orders"));
      assertThrows(SQLException.class, () -> s.executeUpdate("CREATE TABLE T (A LONG)"));
    }
    try (Database db = AccessFiles.open(f)) {
      assertEquals(3, db.getTable("Orders").getRowCount());
      assertNull(db.getTable("T"));
    }
  }

  @ParameterizedTest
  @ValueSource(strings = {"mdb", "accdb"})
  void changesTheSchema(String kind) throws Exception {
    File f = file(kind);
    try (Connection c = connect(f); Statement s = c.createStatement()) {
      s.executeUpdate("CREATE TABLE Notes (NoteID COUNTER PRIMARY KEY, Body TEXT(80), Amount NUMERIC(8,3), Stamp DATETIME)");
      s.executeUpdate("INSERT INTO Notes (Body, Amount) VALUES ('a', 1.25)");
      s.executeUpdate("ALTER TABLE Notes ADD COLUMN Flag BOOL");
      s.executeUpdate("DROP TABLE [Sales Reps]");
      assertEquals(List.of("a"), column(s.executeQuery("SELECT Body FROM Notes"), "Body"));
      SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate("DROP TABLE Customers"));
      assertTrue(e.getMessage().contains("CustomersOrders"), e.getMessage());
    }
    try (Database db = AccessFiles.open(f)) {
      com.healthmarketscience.jackcess.Table notes = db.getTable("Notes");
      assertEquals(List.of("NoteID", "Body", "Amount", "Stamp", "Flag"),
          notes.getColumns().stream().map(com.healthmarketscience.jackcess.Column::getName).toList());
      assertTrue(notes.getColumn("NoteID").isAutoNumber());
      assertEquals("NoteID", notes.getPrimaryKeyIndex().getColumns().get(0).getName());
      assertEquals(80, notes.getColumn("Body").getLengthInUnits());
      assertEquals(3, notes.getColumn("Amount").getScale());
      assertEquals(1, notes.getNextRow().get("NoteID"));
      assertNull(db.getTable("Sales Reps"));
      assertFalse(db.getTableNames().contains("Sales Reps"));
    }
    if (new File("/usr/bin/mdb-tables").canExecute()) {
      Process p = new ProcessBuilder("/usr/bin/mdb-tables", "-1", f.getPath()).redirectErrorStream(true).start();
      String out = new String(p.getInputStream().readAllBytes()).trim();
      assertEquals(0, p.waitFor(), out);
      assertEquals(List.of("Customers", "Orders", "Notes"), List.of(out.split("\\s*\\n\\s*")));
    }
  }

  @Test
  void createNewDatabaseMakesTheFile() throws Exception {
    File f = dir.resolve("new.accdb").toFile();
    try (Connection c = connect(f, "CreateNewDatabase", "2010"); Statement s = c.createStatement()) {
      s.executeUpdate("CREATE TABLE T (A LONG, B TEXT)");
      s.executeUpdate("INSERT INTO T (A, B) VALUES (1, 'x')");
    }
    try (Database db = AccessFiles.open(f)) {
      assertEquals(Database.FileFormat.V2010, db.getFileFormat());
      assertEquals(1, db.getTable("T").getRowCount());
    }
  }

  @Test
  void listsTablesViewsColumnsKeysAndIndexes() throws Exception {
    try (Connection c = connect(file("accdb"))) {
      DatabaseMetaData md = c.getMetaData();
      assertEquals(List.of("Customers", "Orders", "Sales Reps"),
          column(md.getTables(null, null, "%", new String[] {"TABLE"}), "TABLE_NAME"));
      assertEquals(List.of("BigCustomers"), column(md.getTables(null, null, "%", new String[] {"VIEW"}), "TABLE_NAME"));
      List<String> nullable = new ArrayList<>();
      try (ResultSet rs = md.getColumns(null, null, "Customers", "%")) {
        while (rs.next()) {
          nullable.add(rs.getString("COLUMN_NAME") + ":" + rs.getString("IS_NULLABLE"));
        }
      }
      assertEquals(16, nullable.size());
      assertTrue(nullable.contains("Name:NO") && nullable.contains("Notes:YES"), nullable.toString());
      assertEquals(List.of("ID"), column(md.getPrimaryKeys(null, null, "Customers"), "COLUMN_NAME"));
      List<String> indexes = new ArrayList<>();
      try (ResultSet rs = md.getIndexInfo(null, null, "Customers", true, false)) {
        while (rs.next()) {
          indexes.add(rs.getString("INDEX_NAME") + ":" + rs.getString("COLUMN_NAME"));
        }
      }
      assertTrue(indexes.contains("EmailIdx:Email"), indexes.toString());
      try (ResultSet rs = md.getImportedKeys(null, null, "Orders")) {
        assertTrue(rs.next());
        assertEquals("Customers", rs.getString("PKTABLE_NAME"));
        assertEquals("ID", rs.getString("PKCOLUMN_NAME"));
        assertEquals("CustomerID", rs.getString("FKCOLUMN_NAME"));
        assertFalse(rs.next());
      }
      assertEquals(List.of("Orders"), column(md.getExportedKeys(null, null, "Customers"), "FKTABLE_NAME"));
      assertFalse(md.getImportedKeys(null, null, "Customers").next());
    }
  }

  @Test
  void systemTablesAndListingSettings() throws Exception {
    File f = file("mdb");
    try (Connection c = connect(f, "UseDatabaseNameAsSchema", "true", "Tables", "Customers,Orders");
        Statement s = c.createStatement()) {
      assertEquals(List.of("shop", "shop", "shop"),
          column(s.executeQuery("SELECT SchemaName FROM sys_tables ORDER BY TableName"), "SchemaName"));
      assertEquals(List.of("ID"), column(s.executeQuery(
          "SELECT ColumnName FROM sys_tablecolumns WHERE TableName = 'Customers' AND IsKey = true"), "ColumnName"));
      assertEquals(List.of("Email"), column(s.executeQuery(
          "SELECT ColumnName FROM sys_indexes WHERE TableName = 'Customers' AND IndexName = 'EmailIdx'"), "ColumnName"));
      assertEquals(List.of("Customers"), column(s.executeQuery(
          "SELECT ReferencedTableName FROM sys_foreignkeys WHERE TableName = 'Orders'"), "ReferencedTableName"));
      assertEquals(List.of("CREATE_TABLE"), column(s.executeQuery(
          "SELECT VALUE FROM sys_sqlinfo WHERE NAME = 'CREATE_TABLE'"), "VALUE"));
      PreparedStatement ps = c.prepareStatement("SELECT VALUE FROM sys_sqlinfo WHERE NAME = ?");
      ps.setString(1, "CREATE_TABLE");
      assertEquals(List.of("CREATE_TABLE"), column(ps.executeQuery(), "VALUE"));
    }
    try (Connection c = connect(f, "OAuthClientSecret", "hush"); Statement s = c.createStatement()) {
      assertEquals(List.of("*****"), column(s.executeQuery(
          "SELECT Value FROM sys_connection_props WHERE Name = 'OAuthClientSecret'"), "Value"));
    }
    try (Connection c = connect(f, "IncludeMSysTables", "true"); Statement s = c.createStatement()) {
      assertTrue(column(s.executeQuery("SELECT TableName FROM sys_tables"), "TableName").contains("MSysObjects"));
      assertTrue(s.executeQuery("SELECT * FROM MSysObjects").next());
    }
  }
}
