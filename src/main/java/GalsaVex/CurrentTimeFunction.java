package GalsaVex;

/** CURRENT_TIME gives the current time. */
public class CurrentTimeFunction {

  public Object create(FunctionContext context, Object arguments) {
    return new java.sql.Time(System.currentTimeMillis());
  }
}
