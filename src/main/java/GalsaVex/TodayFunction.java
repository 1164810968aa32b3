package GalsaVex;

/** CURRENT_DATE and CURDATE gives today. */
public class TodayFunction {

  public Object create(FunctionContext context, Object arguments) {
    return java.sql.Date.valueOf(java.time.LocalDate.now());
  }
}
