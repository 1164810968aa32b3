import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

/**
 * Connects with the JDBC URL given first, runs the SQL given next and prints the column names and
 * rows, or the update count.
 */
public class QueryAccess {
  public static void main(String[] args) throws Exception {
    if (args.length < 2) {
      System.err.println("usage: QueryAccess <jdbc url> <sql>");
      System.exit(2);
    }
    try (Connection conn = DriverManager.getConnection(args[0]);
         Statement stmt = conn.createStatement()) {
      if (!stmt.execute(args[1])) {
        System.out.println(stmt.getUpdateCount() + " row(s) affected");
        return;
      }
      try (ResultSet rs = stmt.getResultSet()) {
        ResultSetMetaData md = rs.getMetaData();
        StringBuilder line = new StringBuilder();
        for (int i = 1; i <= md.getColumnCount(); i++) {
          line.append(i > 1 ? "\t" : "").append(md.getColumnLabel(i));
        }
        System.out.println(line);
        while (rs.next()) {
          line.setLength(0);
          for (int i = 1; i <= md.getColumnCount(); i++) {
            line.append(i > 1 ? "\t" : "").append(rs.getString(i));
          }
          System.out.println(line);
        }
      }
    }
  }
}
