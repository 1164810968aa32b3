package GalsaVex;

/** GETDATE gives the current date and time. */
public class GetDateFunction {

  public Object create(FunctionContext context, Object arguments) {
    return new java.sql.Timestamp(System.currentTimeMillis());
  }
}
