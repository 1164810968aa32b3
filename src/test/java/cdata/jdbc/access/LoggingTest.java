package cdata.jdbc.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Logging. */
class LoggingTest {

  @TempDir
  Path dir;
  File file;

  @BeforeEach
  void createFile() throws Exception {
    file = AccessFiles.accdb(dir);
  }

  private String run(String logName, String options) throws Exception {
    Path log = dir.resolve(logName);
    try (Connection c = DriverManager.getConnection(AccessFiles.url(file) + ";Password=s3cret;Logfile=" + log + ";" + options);
        ResultSet rs = c.createStatement().executeQuery("SELECT * FROM Customers")) {
      while (rs.next()) {
        rs.getString(1);
      }
    }
    return Files.exists(log) ? Files.readString(log) : "";
  }

  @Test
  void linesFollowVerbosityAndSecretsAreMasked() throws Exception {
    String v1 = run("v1.log", "Verbosity=1");
    assertTrue(v1.contains("Connection opened"), v1);
    assertFalse(v1.contains("SELECT * FROM Customers"), v1);
    String v3 = run("v3.log", "Verbosity=3");
    assertTrue(v3.contains("Executing: SELECT * FROM Customers"), v3);
    assertTrue(v3.contains("Executed in"), v3);
    assertTrue(v3.contains("password=*****"), v3);
    assertFalse(v3.contains("s3cret"), v3);
  }

  @Test
  void verbosity4AddsTheStackTraceOfAFailedStatement() throws Exception {
    for (String v : new String[] {"3", "4"}) {
      Path log = dir.resolve("fail" + v + ".log");
      try (Connection c = DriverManager.getConnection(AccessFiles.url(file) + ";Logfile=" + log + ";Verbosity=" + v)) {
        assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM Nope"));
      }
      String text = Files.readString(log);
      assertEquals(v.equals("4"), text.contains("\tat GalsaVex."), text);
    }
  }

  @Test
  void logModulesFilterTheLines() throws Exception {
    String log = run("exec.log", "Verbosity=3;LogModules=Exec");
    assertTrue(log.contains("Executing:"), log);
    assertFalse(log.contains("Connection opened"), log);
  }

  @Test
  void theFileRollsOverAtTheSizeLimitKeepingTheCount() throws Exception {
    for (int i = 0; i < 6; i++) run("roll.log", "Verbosity=3;MaxLogFileSize=2KB;MaxLogFileCount=3");
    File[] files = dir.toFile().listFiles((d, n) -> n.startsWith("roll"));
    assertEquals(3, files.length);
    for (File f : files) assertTrue(f.length() < 2048 + 4096, f + " " + f.length());
  }
}
