package GalsaVex;

import java.time.LocalDateTime;

/** {interval, date, firstDayOfWeek} gives that part of the date, as an Integer. */
public class DatePartEvaluator implements Evaluator {

  @Override
  public Object evaluate(Object context, Object[] args) throws Exception {
    String interval = ((String) args[0]).toLowerCase();
    LocalDateTime d = ((ColorData) args[1]).getValue();
    int firstDay = (Integer) args[2];
    int weekday = d.getDayOfWeek().getValue() % 7 + 1;
    switch (interval) {
      case "yyyy": return d.getYear();
      case "q": return (d.getMonthValue() - 1) / 3 + 1;
      case "m": return d.getMonthValue();
      case "y": return d.getDayOfYear();
      case "d": return d.getDayOfMonth();
      case "w": return (weekday - firstDay + 7) % 7 + 1;
      case "ww": {
        int jan1 = d.withDayOfYear(1).getDayOfWeek().getValue() % 7 + 1;
        int offset = (jan1 - firstDay + 7) % 7;
        return (d.getDayOfYear() - 1 + offset) / 7 + 1;
      }
      case "h": return d.getHour();
      case "n": return d.getMinute();
      case "s": return d.getSecond();
      default: throw DateDiffEvaluator.badInterval(interval);
    }
  }
}
