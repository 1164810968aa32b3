/*
 * Names the MariaDB JDBC driver class and returns a fresh instance when copied.
 */
package GalsaVex;

class MariaDBDriverInfo extends DriverInstance {
   @Override
   public String getDriverClassName() {
      return "cdata.jdbc.mariadb.MariaDBDriver";
   }

   @Override
   public DriverInstance copy() {
      return new MariaDBDriverInfo();
   }
}
