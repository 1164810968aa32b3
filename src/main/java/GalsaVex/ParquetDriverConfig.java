/*
 * Dialect whose settings equal the base dialect's except that fileBased is set.
 */
package GalsaVex;

public class ParquetDriverConfig extends BaseSqlDialect {
  public ParquetDriverConfig(Database session) {
    super(session);
  }

  /**
   * Case-insensitive match on "parquet" or the full driver class name; null or empty gives false.
   */
  public static boolean isParquetDriver(String className) {
    return (!StringUtil.isNullOrEmpty(className) && (StringUtil.equalsIgnoreCase(className, "parquet") || StringUtil.equalsIgnoreCase(className, "cdata.jdbc.parquet.ParquetDriver")));
  }

  @Override
  public DestinationSettings getSettings()
  {
    DestinationSettings rv = super.getSettings();
    rv.fileBased = true;

    return rv;
  }
}
