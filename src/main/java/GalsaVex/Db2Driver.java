/*
 * Driver entry with a fixed driver class name; copy returns a fresh instance because the class
 * holds no state of its own.
 */
package GalsaVex;

class Db2Driver extends DriverInstance
{
   public Db2Driver()
   {
      super.setDriverClassName( "cdata.jdbc.db2.DB2Driver" );
   }

   public String getDriverClassName()
   {
      return "cdata.jdbc.db2.DB2Driver";
   }

   public DriverInstance copy()
   {
      return new Db2Driver();
   }
}
