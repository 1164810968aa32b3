package cdata.jdbc.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Connecting and describing the properties. */
class ConnectTest {

  @TempDir
  Path dir;
  File file;

  @BeforeEach
  void createFile() throws Exception {
    file = AccessFiles.accdb(dir);
  }

  private static int count(ResultSet rs) throws SQLException {
    int n = 0;
    while (rs.next()) n++;
    return n;
  }

  @Test
  void connectsWithBothPrefixesAndReadsATable() throws Exception {
    for (String prefix : new String[] {"jdbc:access:", "jdbc:cdata:access:"}) {
      String url = prefix + "DataSource=" + file.getAbsolutePath();
      assertTrue(DriverManager.getDriver(url).acceptsURL(url));
      try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement();
          ResultSet rs = s.executeQuery("SELECT * FROM Customers")) {
        assertEquals(AccessFiles.CUSTOMERS.length, count(rs));
      }
    }
  }

  @Test
  void urlValuesWinOverProperties() throws Exception {
    Properties props = new Properties();
    props.setProperty("DataSource", dir.resolve("missing.accdb").toString());
    props.setProperty("Max Rows", "2");
    try (Connection c = DriverManager.getConnection(AccessFiles.url(file), props);
        ResultSet rs = c.createStatement().executeQuery("SELECT * FROM Customers")) {
      assertEquals(2, count(rs));
    }
  }

  @Test
  void unknownPropertyIsRefusedUnlessNoValidation() throws Exception {
    SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(AccessFiles.url(file) + ";Colour=blue"));
    assertTrue(e.getMessage().contains("colour"), e.getMessage());
    try (Connection c = DriverManager.getConnection("jdbc:access:novalidation:DataSource=" + file.getAbsolutePath() + ";Colour=blue")) {
      assertFalse(c.isClosed());
    }
  }

  @Test
  void metadataGivesNamesAndVersions() throws Exception {
    try (Connection c = DriverManager.getConnection(AccessFiles.url(file))) {
      DatabaseMetaData md = c.getMetaData();
      assertEquals("Microsoft Access", md.getDatabaseProductName());
      assertEquals("26.0.9770", md.getDatabaseProductVersion());
      assertEquals("26.0.9770.0", md.getDriverVersion());
      assertEquals(26, md.getDriverMajorVersion());
      assertTrue(md.getDriverName().contains("Microsoft Access"));
      assertEquals(AccessFiles.url(file), md.getURL());
    }
  }

  @Test
  void missingDataSourceFailsOnFirstUse() throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:access:User=x")) {
      SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM Customers"));
      assertTrue(e.getMessage().contains("DataSource"), e.getMessage());
    }
    File missing = dir.resolve("nowhere.accdb").toFile();
    try (Connection c = DriverManager.getConnection(AccessFiles.url(missing))) {
      SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM Customers"));
      assertNotNull(e.getMessage());
      assertFalse(missing.exists());
    }
  }

  @Test
  void connectOnOpenOpensTheFileAtConnect() {
    String url = AccessFiles.url(dir.resolve("nowhere.accdb").toFile()) + ";ConnectOnOpen=true";
    assertThrows(SQLException.class, () -> DriverManager.getConnection(url));
  }

  @Test
  void propertyInfoDescribesEveryPropertyWithGivenValues() throws Exception {
    Driver d = DriverManager.getDriver("jdbc:access:");
    Properties props = new Properties();
    props.setProperty("Verbosity", "4");
    DriverPropertyInfo[] info = d.getPropertyInfo("jdbc:access:DataSource=/x.accdb;Readonly=true", props);
    assertTrue(info.length > 100);
    DriverPropertyInfo ds = find(info, "DataSource"), ro = find(info, "Readonly"), auth = find(info, "AuthScheme");
    assertEquals("/x.accdb", ds.value);
    assertTrue(ds.required && !ds.description.isEmpty());
    assertEquals("true", ro.value);
    assertEquals("4", find(info, "Verbosity").value);
    assertEquals("NONE", auth.value);
    assertTrue(Arrays.asList(auth.choices).contains("OAuth"));
  }

  private static DriverPropertyInfo find(DriverPropertyInfo[] info, String name) {
    return Arrays.stream(info).filter(p -> p.name.trim().equals(name)).findFirst().orElseThrow();
  }
}
