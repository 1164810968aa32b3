package cdata.jdbc.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import GalsaVex.UserFunction;
import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The SQL engine: queries, saved queries, user functions and its error rules. */
class SqlEngineTest {

  @TempDir
  Path dir;
  File file;

  @BeforeEach
  void createFile() throws Exception {
    file = AccessFiles.accdb(dir);
  }

  /** The rows of a result as "a|b|c" strings. */
  private static List<String> rows(ResultSet rs) throws SQLException {
    List<String> out = new ArrayList<>();
    int n = rs.getMetaData().getColumnCount();
    while (rs.next()) {
      StringBuilder b = new StringBuilder();
      for (int i = 1; i <= n; i++) b.append(i > 1 ? "|" : "").append(rs.getString(i));
      out.add(b.toString());
    }
    rs.close();
    return out;
  }

  private List<String> query(Connection c, String sql) throws SQLException {
    try (Statement s = c.createStatement()) {
      return rows(s.executeQuery(sql));
    }
  }

  @Test
  void queriesGiveTheHandComputedRows() throws Exception {
    try (Connection c = DriverManager.getConnection(AccessFiles.url(file))) {
      try (PreparedStatement p = c.prepareStatement("SELECT Name FROM Customers WHERE Age > ? ORDER BY Name DESC")) {
        p.setInt(1, 20);
        assertEquals(List.of("Cy", "Ann Lee"), rows(p.executeQuery()));
      }
      try (PreparedStatement p = c.prepareStatement("SELECT Item FROM Orders WHERE CustomerID = ? AND Qty >= ?")) {
        p.setInt(1, 1);
        p.setInt(2, 2);
        assertEquals(List.of("Pen"), rows(p.executeQuery()));
      }
      assertEquals(List.of("1", "3"), query(c, "SELECT DISTINCT CustomerID FROM Orders ORDER BY CustomerID"));
      assertEquals(List.of("Ink", "Pad"), query(c, "SELECT TOP 2 Item FROM Orders ORDER BY Price DESC"));
      assertEquals(List.of("Ann Lee|2|13"), query(c, "SELECT c.Name, COUNT(*) AS N, SUM(o.Qty * o.Price) AS Total "
          + "FROM Customers c INNER JOIN Orders o ON c.ID = o.CustomerID GROUP BY c.Name HAVING COUNT(*) > 1"));
      assertEquals(List.of("Ann Lee|Pen", "Ann Lee|Ink", "Bob|null", "Cy|Pad"), query(c, "SELECT c.Name, o.Item "
          + "FROM Customers AS c LEFT JOIN Orders AS o ON c.ID = o.CustomerID ORDER BY c.ID, o.OrderID"));
      assertEquals(List.of("Ann Lee", "Cy"), query(c, "SELECT DISTINCTROW c.Name FROM Customers c INNER JOIN Orders o ON c.ID = o.CustomerID"));
      assertEquals(List.of("Ann Lee|yes", "Bob|no", "Cy|yes"),
          query(c, "SELECT Name, CASE WHEN Active THEN 'yes' ELSE 'no' END FROM Customers ORDER BY ID"));
      assertEquals(List.of("Bob", "Cy"), query(c, "SELECT Name FROM Customers WHERE Name LIKE 'B*' OR ID IN (3, 4) ORDER BY ID"));
      assertEquals(List.of("Cy"), query(c, "SELECT [Name] FROM [Customers] WHERE Joined BETWEEN #1999-01-01# AND #2000-01-01#"));
      assertEquals(List.of("Bob"), query(c, "SELECT Name FROM Customers WHERE Age IS NULL"));
      assertEquals(List.of("Ann Lee|2", "Bob|0", "Cy|1"), query(c, "SELECT c.Name, (SELECT COUNT(*) FROM Orders o "
          + "WHERE o.CustomerID = c.ID) AS N FROM Customers c ORDER BY c.ID"));
      assertEquals(List.of("3", "3", "3"), query(c, "SELECT (SELECT COUNT(*) FROM Orders) FROM Customers"));
      try (Statement s = c.createStatement()) {
        ResultSet rs = s.executeQuery("SELECT DateSerial(2020, 2, 30), DateAdd('d', 1, Joined), Year(Joined), Abs(Rank), "
            + "Round(Ratio / 3, 2), UCase([Home City]) & '!', Nz(Age, 0) FROM Customers WHERE ID = 3");
        assertTrue(rs.next());
        assertEquals(java.sql.Timestamp.valueOf("2020-03-01 00:00:00"), rs.getTimestamp(1));
        assertEquals(java.sql.Timestamp.valueOf("2000-01-01 23:59:59"), rs.getTimestamp(2));
        assertEquals(1999, rs.getInt(3));
        assertEquals(5, rs.getInt(4));
        assertEquals(3333333333.33, rs.getDouble(5), 1e-6);
        assertEquals("OSLO!", rs.getString(6));
        assertEquals(255, rs.getInt(7));
        rs.close();
        s.setMaxRows(1);
        assertEquals(1, rows(s.executeQuery("SELECT * FROM Orders")).size());
      }
    }
  }

  @Test
  void savedQueryRunsByName() throws Exception {
    try (Connection c = DriverManager.getConnection(AccessFiles.url(file))) {
      assertEquals(List.of("Bob", "Cy"), query(c, "SELECT * FROM BigCustomers"));
      assertEquals(List.of("Cy"), query(c, "SELECT Name FROM BigCustomers WHERE Name LIKE 'C*'"));
      ResultSet views = c.getMetaData().getTables(null, null, "BigCustomers", new String[] {"VIEW"});
      assertTrue(views.next());
      assertEquals("VIEW", views.getString("TABLE_TYPE"));
      views.close();
    }
  }

  @Test
  void userFunctionIsCallable() throws Exception {
    AccessConnection.registerFunction(new UserFunction() {
      public String getName() {
        return "Twice";
      }

      public Object evaluate(Object[] args) {
        return args[0] == null ? null : ((Number) args[0]).intValue() * 2;
      }
    });
    try (Connection c = DriverManager.getConnection(AccessFiles.url(file))) {
      assertEquals(List.of("10|null"), query(c, "SELECT twice(Qty), TWICE(NULL) FROM Orders WHERE OrderID = 3"));
      assertEquals(List.of("Pad"), query(c, "SELECT Item FROM Orders WHERE Twice(Qty) > 5"));
    }
  }

  @Test
  void errorsSayWhatIsWrong() throws Exception {
    try (Connection c = DriverManager.getConnection(AccessFiles.url(file)); Statement s = c.createStatement()) {
      SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT Name FROM Customers WHERE"));
      assertTrue(e.getMessage().contains("Syntax error") && e.getMessage().contains("position 33"), e.getMessage());
      e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT Name, COUNT(*) FROM Customers"));
      assertTrue(e.getMessage().contains("'Name'") && e.getMessage().contains("aggregate"), e.getMessage());
      e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT NoSuchFunction(ID) FROM Customers"));
      assertTrue(e.getMessage().contains("NoSuchFunction"), e.getMessage());
    }
  }

  @Test
  void withViewsNiladicFunctionsAndGroupingRules() throws Exception {
    try (Connection c = DriverManager.getConnection(AccessFiles.url(file)); Statement s = c.createStatement()) {
      assertEquals(List.of("Ann Lee|Pen", "Cy|Pad"), query(c, "WITH Big AS (SELECT ID, Name FROM Customers WHERE Age > 20) "
          + "SELECT b.Name, o.Item FROM Big b INNER JOIN Orders o ON b.ID = o.CustomerID AND o.Qty >= 2 ORDER BY b.Name"));
      assertEquals(List.of("5"), query(c, "SELECT COUNT(*) FROM Customers a, Customers b WHERE a.ID = 1 OR b.ID = 2"));
      assertEquals(List.of(), query(c, "SELECT Name FROM Customers WHERE (ID = 1 OR ID = NULL) XOR True"));
      assertEquals(List.of("true"), query(c, "SELECT CURDATE() = Date() FROM Orders WHERE OrderID = 1"));
      SQLException e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT CustomerID FROM Orders GROUP BY CustomerID ORDER BY Qty"));
      assertTrue(e.getMessage().contains("'Qty'") && e.getMessage().contains("ORDER BY"), e.getMessage());
      e = assertThrows(SQLException.class, () -> s.executeQuery("SELECT CustomerID FROM Orders GROUP BY CustomerID HAVING Qty > 1"));
      assertTrue(e.getMessage().contains("'Qty'") && e.getMessage().contains("HAVING"), e.getMessage());
    }
  }

  /** Schemas an application supplies (either overload) name the tables a query qualifies with them. */
  @Test
  void suppliedSchemasReachTheQueryEngine() throws Exception {
    try (Connection c = DriverManager.getConnection(AccessFiles.url(file))) {
      AccessConnection ac = c.unwrap(AccessConnection.class);
      ac.setSchemaDefinition(new ISchemaDefinition() {
        public List<String> listSchemas() {
          return List.of("Sales");
        }

        public String getSchema(String name) {
          return null;
        }
      });
      ResultSet rs = c.createStatement().executeQuery("SELECT Name FROM Sales.Customers WHERE ID = 1");
      assertEquals("Sales", rs.getMetaData().getSchemaName(1));
      ac.setSchemaDefinition((Object) new Schemas());
      rs = c.createStatement().executeQuery("SELECT Name FROM Staff.Customers WHERE ID = 1");
      assertEquals("Staff", rs.getMetaData().getSchemaName(1));
      assertEquals(List.of("Ann Lee"), rows(rs));
    }
  }

  /** A schema provider known only by its listSchemas / getSchema methods. */
  public static class Schemas {
    public List<String> listSchemas() {
      return List.of("Staff");
    }

    public String getSchema(String name) {
      return null;
    }
  }

  @Test
  void dateLiteralWithCapitalMonthName() throws Exception {
    try (Connection c = DriverManager.getConnection(AccessFiles.url(file))) {
      assertEquals(List.of("Cy"), query(c, "SELECT Name FROM Customers WHERE Joined BETWEEN #15-OCT-1999# AND #1-JAN-2000#"));
    }
  }

  @Test
  void weekdayNameAndMonthNameAbbreviate() throws Exception {
    try (Connection c = DriverManager.getConnection(AccessFiles.url(file))) {
      assertEquals(List.of("Sun|Sunday|Feb|February"),
          query(c, "SELECT WeekdayName(1, True), WeekdayName(1), MonthName(2, True), MonthName(2, False) FROM Customers WHERE ID = 3"));
    }
  }

  @Test
  void anInListOrANestedOrOnTheSameColumnIsMerged() throws Exception {
    try (Connection c = DriverManager.getConnection(AccessFiles.url(file))) {
      assertEquals(List.of("Ann Lee", "Cy"), query(c, "SELECT Name FROM Customers WHERE ID IN (1) OR (Name = 'Zed' OR ID = 3) ORDER BY ID"));
    }
  }

  @Test
  void anAggregateWithDistinctTakesEachValueOnce() throws Exception {
    try (Connection c = DriverManager.getConnection(AccessFiles.url(file))) {
      assertEquals(List.of("2|3"), query(c, "SELECT COUNT(DISTINCT CustomerID), COUNT(CustomerID) FROM Orders"));
    }
  }
}
