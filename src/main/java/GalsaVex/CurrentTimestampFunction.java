package GalsaVex;

/** CURRENT_TIMESTAMP gives the current date and time. */
public class CurrentTimestampFunction {

  public Object create(FunctionContext context, Object arguments) {
    return new java.sql.Timestamp(System.currentTimeMillis());
  }
}
