package cdata.jdbc.access;

import com.healthmarketscience.jackcess.ColumnBuilder;
import com.healthmarketscience.jackcess.DataType;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.healthmarketscience.jackcess.IndexBuilder;
import com.healthmarketscience.jackcess.RelationshipBuilder;
import com.healthmarketscience.jackcess.Row;
import com.healthmarketscience.jackcess.Table;
import com.healthmarketscience.jackcess.TableBuilder;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

/**
 * Access test files made with Jackcess in a temporary folder (shared by the tests of all groups).
 *
 * <p>{@link #create} writes:
 * <ul>
 * <li>Customers: ID (Long AutoNumber, primary key "PrimaryKey"), Name (Text 50, Required),
 * Notes (Memo), Age (Byte), Rank (Integer), Visits (Long), Score (Single), Ratio (Double),
 * Balance (Currency), Amount (Decimal 10,2), Joined (Date/Time), Active (Yes/No), Guid (GUID),
 * Photo (OLE), Email (Text 100, unique index "EmailIdx"), [Home City] (Text 50). Rows 1-3 are
 * {@link #CUSTOMERS}; row 2 leaves every optional column null.</li>
 * <li>Orders: OrderID (Long AutoNumber, PK), CustomerID (Long, relationship "CustomersOrders"
 * Customers.ID -&gt; Orders.CustomerID with referential integrity), Item (Text 50), Qty (Integer),
 * Price (Currency). Rows {@link #ORDERS}.</li>
 * <li>[Sales Reps]: RepID (Long, PK), [Rep Name] (Text 50); one row (1, "Zed").</li>
 * <li>Saved select query BigCustomers: SELECT Customers.Name FROM Customers WHERE Customers.ID&gt;1
 * (Jackcess cannot write queries; {@link #addSelectQuery} writes the MSysObjects and MSysQueries
 * rows itself; Jackcess and mdb-queries read it back).</li>
 * </ul>
 */
public final class AccessFiles {

  public static final LocalDateTime JOINED = LocalDateTime.of(2020, 1, 2, 3, 4, 5);
  public static final String GUID = "{6F9619FF-8B86-D011-B42D-00C04FC964FF}";
  public static final String NOTES = "Long note ".repeat(40);

  /** Customers rows in column order (ID first). */
  public static final Object[][] CUSTOMERS = {
    {1, "Ann Lee", NOTES, (byte) 30, (short) 1, 100000, 1.5f, 2.25, new BigDecimal("1234.5678"),
        new BigDecimal("12345.67"), JOINED, true, GUID, new byte[] {1, 2, 3}, "ann@example.com", "New York"},
    {2, "Bob", null, null, null, null, null, null, null, null, null, false, null, null, null, null},
    {3, "Cy", "short", (byte) 255, (short) -5, -7, -0.25f, 1e10, new BigDecimal("-1.5"),
        new BigDecimal("0.01"), LocalDateTime.of(1999, 12, 31, 23, 59, 59), true, null, null, "cy@example.com", "Oslo"}
  };

  /** Orders rows: OrderID, CustomerID, Item, Qty, Price. */
  public static final Object[][] ORDERS = {
    {1, 1, "Pen", (short) 2, new BigDecimal("1.5")},
    {2, 1, "Ink", (short) 1, new BigDecimal("10")},
    {3, 3, "Pad", (short) 5, new BigDecimal("2.25")}
  };

  private AccessFiles() {}

  /** A V2000 .mdb in dir. */
  public static File mdb(Path dir) throws IOException {
    return create(dir.resolve("shop.mdb").toFile(), Database.FileFormat.V2000);
  }

  /** A V2010 .accdb in dir. */
  public static File accdb(Path dir) throws IOException {
    return create(dir.resolve("shop.accdb").toFile(), Database.FileFormat.V2010);
  }

  public static String url(File file) {
    return "jdbc:access:DataSource=" + file.getAbsolutePath();
  }

  /** Opens a file with Jackcess (for checking what the driver wrote). */
  public static Database open(File file) throws IOException {
    return DatabaseBuilder.open(file);
  }

  public static File create(File file, Database.FileFormat format) throws IOException {
    file.delete();
    try (Database db = new DatabaseBuilder(file).setFileFormat(format).create()) {
      Table customers = new TableBuilder("Customers")
          .addColumn(new ColumnBuilder("ID", DataType.LONG).setAutoNumber(true))
          .addColumn(new ColumnBuilder("Name", DataType.TEXT).setLengthInUnits(50).putProperty("Required", true))
          .addColumn(new ColumnBuilder("Notes", DataType.MEMO))
          .addColumn(new ColumnBuilder("Age", DataType.BYTE))
          .addColumn(new ColumnBuilder("Rank", DataType.INT))
          .addColumn(new ColumnBuilder("Visits", DataType.LONG))
          .addColumn(new ColumnBuilder("Score", DataType.FLOAT))
          .addColumn(new ColumnBuilder("Ratio", DataType.DOUBLE))
          .addColumn(new ColumnBuilder("Balance", DataType.MONEY))
          .addColumn(new ColumnBuilder("Amount", DataType.NUMERIC).setPrecision(10).setScale(2))
          .addColumn(new ColumnBuilder("Joined", DataType.SHORT_DATE_TIME))
          .addColumn(new ColumnBuilder("Active", DataType.BOOLEAN))
          .addColumn(new ColumnBuilder("Guid", DataType.GUID))
          .addColumn(new ColumnBuilder("Photo", DataType.OLE))
          .addColumn(new ColumnBuilder("Email", DataType.TEXT).setLengthInUnits(100))
          .addColumn(new ColumnBuilder("Home City", DataType.TEXT).setLengthInUnits(50))
          .addIndex(new IndexBuilder(IndexBuilder.PRIMARY_KEY_NAME).addColumns("ID").setPrimaryKey())
          .addIndex(new IndexBuilder("EmailIdx").addColumns("Email").setUnique())
          .toTable(db);
      for (Object[] row : CUSTOMERS) {
        Object[] values = row.clone();
        values[0] = null;
        customers.addRow(values);
      }
      Table orders = new TableBuilder("Orders")
          .addColumn(new ColumnBuilder("OrderID", DataType.LONG).setAutoNumber(true))
          .addColumn(new ColumnBuilder("CustomerID", DataType.LONG))
          .addColumn(new ColumnBuilder("Item", DataType.TEXT).setLengthInUnits(50))
          .addColumn(new ColumnBuilder("Qty", DataType.INT))
          .addColumn(new ColumnBuilder("Price", DataType.MONEY))
          .addIndex(new IndexBuilder(IndexBuilder.PRIMARY_KEY_NAME).addColumns("OrderID").setPrimaryKey())
          .toTable(db);
      for (Object[] row : ORDERS) {
        Object[] values = row.clone();
        values[0] = null;
        orders.addRow(values);
      }
      new RelationshipBuilder("Customers", "Orders").addColumns("ID", "CustomerID")
          .setReferentialIntegrity().setName("CustomersOrders").toRelationship(db);
      Table reps = new TableBuilder("Sales Reps")
          .addColumn(new ColumnBuilder("RepID", DataType.LONG))
          .addColumn(new ColumnBuilder("Rep Name", DataType.TEXT).setLengthInUnits(50))
          .addIndex(new IndexBuilder(IndexBuilder.PRIMARY_KEY_NAME).addColumns("RepID").setPrimaryKey())
          .toTable(db);
      reps.addRow(1, "Zed");
      addSelectQuery(db, "BigCustomers", "Customers", "Customers.Name", "Customers.ID>1");
    }
    return file;
  }

  private static int nextQueryId = -2147483000;

  /** Writes a saved query "SELECT column FROM table [WHERE where]" into the system tables. */
  public static synchronized void addSelectQuery(Database db, String name, String table, String column,
      String where) throws IOException {
    Table catalog = db.getSystemTable("MSysObjects");
    Object parent = null;
    for (Row row : catalog) {
      if ("Tables".equals(row.get("Name"))) {
        parent = row.get("Id");
      }
    }
    int id = nextQueryId++;
    Map<String, Object> object = new HashMap<>();
    object.put("Id", id);
    object.put("ParentId", parent);
    object.put("Name", name);
    object.put("Type", (short) 5);
    object.put("Flags", 0);
    object.put("DateCreate", LocalDateTime.now());
    object.put("DateUpdate", LocalDateTime.now());
    catalog.addRowFromMap(object);
    Table queries = db.getSystemTable("MSysQueries");
    Object[][] rows = {{0, null, null}, {1, null, null}, {5, table, null}, {6, null, column},
        {8, null, where}, {255, null, null}};
    int order = 0;
    for (Object[] r : rows) {
      if (r[2] == null && (Integer) r[0] == 8) {
        continue;
      }
      Map<String, Object> q = new HashMap<>();
      q.put("ObjectId", id);
      q.put("Attribute", (byte) (int) (Integer) r[0]);
      q.put("Order", new byte[] {(byte) (0x30 + order++)});
      q.put("Name1", r[1]);
      q.put("Expression", r[2]);
      q.put("Flag", (short) ((Integer) r[0] == 1 ? 1 : 0));
      queries.addRowFromMap(q);
    }
  }
}
