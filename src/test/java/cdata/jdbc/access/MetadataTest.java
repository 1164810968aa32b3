package cdata.jdbc.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DatabaseMetaData over the system tables. */
class MetadataTest {

  @TempDir
  Path dir;

  private static List<String> column(ResultSet rs, String name) throws SQLException {
    List<String> out = new ArrayList<>();
    while (rs.next()) out.add(rs.getString(name));
    return out;
  }

  @Test
  void describesTablesColumnsKeysIndexesAndProcedures() throws Exception {
    try (Connection c = DriverManager.getConnection(AccessFiles.url(AccessFiles.mdb(dir)))) {
      DatabaseMetaData md = c.getMetaData();
      assertEquals(List.of("Customers", "Orders", "Sales Reps"), column(md.getTables(null, null, "%", new String[] {"TABLE"}), "TABLE_NAME"));
      assertEquals(List.of("BigCustomers"), column(md.getTables(null, null, "%", new String[] {"VIEW"}), "TABLE_NAME"));
      ResultSet cols = md.getColumns(null, null, "Customers", "Name");
      assertTrue(cols.next());
      assertEquals(Types.VARCHAR, cols.getInt("DATA_TYPE"));
      assertEquals(50, cols.getInt("COLUMN_SIZE"));
      assertEquals("NO", cols.getString("IS_NULLABLE"));
      assertEquals(2, cols.getInt("ORDINAL_POSITION"));
      assertEquals(16, column(md.getColumns(null, null, "Customers", "%"), "COLUMN_NAME").size());
      ResultSet pk = md.getPrimaryKeys(null, null, "Customers");
      assertTrue(pk.next());
      assertEquals("ID", pk.getString("COLUMN_NAME"));
      assertEquals(1, pk.getShort("KEY_SEQ"));
      assertTrue(column(md.getIndexInfo(null, null, "Customers", true, false), "INDEX_NAME").contains("EmailIdx"));
      ResultSet fk = md.getImportedKeys(null, null, "Orders");
      assertTrue(fk.next());
      assertEquals("Customers", fk.getString("PKTABLE_NAME"));
      assertEquals("CustomerID", fk.getString("FKCOLUMN_NAME"));
      assertEquals(List.of("Orders"), column(md.getExportedKeys(null, null, "Customers"), "FKTABLE_NAME"));
      assertTrue(column(md.getTypeInfo(), "TYPE_NAME").size() > 10);
      assertTrue(column(md.getProcedures(null, null, "%"), "PROCEDURE_NAME").contains("ExportTable"));
      assertTrue(column(md.getProcedureColumns(null, null, "ExportTable", "%"), "COLUMN_NAME").contains("TableName"));
      String q = md.getIdentifierQuoteString();
      assertEquals(List.of("New York", "Oslo"), column(c.createStatement().executeQuery(
          "SELECT " + q + "Home City" + q + " AS City FROM Customers WHERE ID <> 2 ORDER BY ID"), "City"));
    }
  }
}
