package GalsaVex;

import java.sql.Driver;
import java.util.Properties;

/** The implementation behind a JDBC connection: its session settings, set up by the driver. */
public interface ConnectionInitializer {

  Database getSettings();

  void configure(Driver driver, Properties properties) throws Exception;

  void setUrl(String url);
}
