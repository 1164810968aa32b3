package cdata.jdbc.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.Row;
import com.healthmarketscience.jackcess.Table;
import java.io.File;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Stored procedures and script tables. */
class ProcedureTest {

  @TempDir
  Path dir;
  File file;

  @BeforeEach
  void createFile() throws Exception {
    file = AccessFiles.accdb(dir);
  }

  private static List<String> column(ResultSet rs, String name) throws SQLException {
    List<String> out = new ArrayList<>();
    while (rs.next()) {
      out.add(rs.getString(name));
    }
    rs.close();
    return out;
  }

  @Test
  void proceduresAreListedAndExportTableCopiesATable() throws Exception {
    File target = dir.resolve("copy.accdb").toFile();
    try (Connection c = DriverManager.getConnection(AccessFiles.url(file))) {
      List<String> procedures = column(c.getMetaData().getProcedures(null, null, "%"), "PROCEDURE_NAME");
      procedures.sort(null);
      assertEquals(List.of("ExportTable", "GetOAuthAccessToken", "GetOAuthAuthorizationURL", "RefreshOAuthAccessToken"),
          procedures);
      assertEquals(List.of("TableName", "DatabaseName", "CreateNew", "Status"),
          column(c.getMetaData().getProcedureColumns(null, null, "ExportTable", "%"), "COLUMN_NAME"));

      try (CallableStatement call = c.prepareCall("{call ExportTable(?, ?, ?)}")) {
        call.setString(1, "Orders");
        call.setString(2, target.getAbsolutePath());
        call.setString(3, "Yes");
        assertEquals(List.of("Success"), column(call.executeQuery(), "Status"));
      }

      try (Statement s = c.createStatement()) {
        assertTrue(column(s.executeQuery("SELECT * FROM sys_sps"), "ProcedureName").contains("ExportTable"));
      }
      try (PreparedStatement p = c.prepareStatement("SELECT * FROM sys_call WHERE ProcedureName = 'ExportTable'"
          + " AND TableName = 'Customers' AND DatabaseName = ? AND CreateNew = 'Yes'")) {
        p.setString(1, dir.resolve("called.accdb").toString());
        assertEquals(List.of("Success"), column(p.executeQuery(), "Status"));
      }
    }
    try (Database copy = AccessFiles.open(target)) {
      Table orders = copy.getTable("Orders");
      assertEquals(AccessFiles.ORDERS.length, orders.getRowCount());
      assertEquals("Pen", orders.getNextRow().get("Item"));
      assertTrue(orders.getPrimaryKeyIndex().getColumns().get(0).getName().equals("OrderID"));
    }
  }

  @Test
  void exportTableByNameGivesTheStatusOutAndKeepsTheKeys() throws Exception {
    File target = dir.resolve("named.accdb").toFile();
    try (Connection c = DriverManager.getConnection(AccessFiles.url(file));
        CallableStatement call = c.prepareCall("{call ExportTable(?, ?, ?, ?)}")) {
      c.createStatement().executeUpdate("DELETE FROM Orders WHERE OrderID = 2");
      call.setString("TableName", "Orders");
      call.setString("DatabaseName", target.getAbsolutePath());
      call.setString("CreateNew", "Yes");
      call.registerOutParameter(4, Types.VARCHAR);
      call.execute();
      assertEquals("Success", call.getString(4));
    }
    List<Object> keys = new ArrayList<>();
    try (Database copy = AccessFiles.open(target)) {
      for (Row r : copy.getTable("Orders")) {
        keys.add(r.get("OrderID"));
      }
    }
    assertEquals(List.of(1, 3), keys);
  }

  @Test
  void exportOfAMissingTableFailsWithTheScriptsError() throws Exception {
    try (Connection c = DriverManager.getConnection(AccessFiles.url(file));
        CallableStatement call = c.prepareCall("{call ExportTable(?, ?, ?)}")) {
      call.setString(1, "Nope");
      call.setString(2, dir.resolve("nope.accdb").toString());
      call.setString(3, "Yes");
      SQLException e = assertThrows(SQLException.class, call::executeQuery);
      assertTrue(e.getMessage().contains("Export table with name 'Nope' not found."), e.getMessage());
    }
  }

  @Test
  void licenceProceduresRefuse() throws Exception {
    try (Connection c = DriverManager.getConnection(AccessFiles.url(file)); Statement s = c.createStatement()) {
      SQLException e = assertThrows(SQLException.class,
          () -> s.execute("EXEC SYS_ACTIVATELICENSE @ProductKey = 'KEY', @FileLocation = 'lic.txt'"));
      assertTrue(e.getMessage().contains("no license server"), e.getMessage());
      e = assertThrows(SQLException.class, () -> s.execute("EXEC SYS_ACTIVATELICENSE @FileLocation = 'lic.txt'"));
      assertTrue(e.getMessage().contains("ProductKey"), e.getMessage());
    }
  }
}
