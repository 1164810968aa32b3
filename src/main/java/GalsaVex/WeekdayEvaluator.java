package GalsaVex;

/** {date} gives the weekday, 1 = Sunday .. 7 = Saturday. */
public class WeekdayEvaluator implements Evaluator {

  @Override
  public Object evaluate(Object context, Object[] args) {
    return ((ColorData) args[0]).getValue().getDayOfWeek().getValue() % 7 + 1;
  }
}
