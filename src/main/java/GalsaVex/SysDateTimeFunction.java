package GalsaVex;

/** SYSDATETIME gives the current date and time. */
public class SysDateTimeFunction {

  public Object create(FunctionContext context, Object arguments) {
    return new java.sql.Timestamp(System.currentTimeMillis());
  }
}
