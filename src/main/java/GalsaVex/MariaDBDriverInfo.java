package GalsaVex;

/**
 * Names the MariaDB driver class; createInstance returns a new info object.
 */
class MariaDBDriverInfo extends DriverInfo {
   @Override
   public String getDriverName() {
      return "cdata.jdbc.mariadb.MariaDBDriver";
   }

   @Override
   public DriverInstance createInstance() {
      return new MariaDBDriverInfo();
   }
}
