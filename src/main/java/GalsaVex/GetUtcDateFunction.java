package GalsaVex;

/** GETUTCDATE gives the current UTC date and time. */
public class GetUtcDateFunction {

  public Object create(FunctionContext context, Object arguments) {
    return java.sql.Timestamp.valueOf(java.time.LocalDateTime.now(java.time.ZoneOffset.UTC));
  }
}
