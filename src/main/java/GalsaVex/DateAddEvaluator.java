package GalsaVex;

import java.time.LocalDateTime;

/** {interval, number, date} gives the date moved by number intervals (yyyy q m y d w ww h n s). */
public class DateAddEvaluator implements Evaluator {

  @Override
  public Object evaluate(Object context, Object[] args) throws Exception {
    String interval = ((String) args[0]).toLowerCase();
    int n = (Integer) args[1];
    LocalDateTime d = ((ColorData) args[2]).getValue();
    switch (interval) {
      case "yyyy": d = d.plusYears(n); break;
      case "q": d = d.plusMonths(3L * n); break;
      case "m": d = d.plusMonths(n); break;
      case "y": case "d": case "w": d = d.plusDays(n); break;
      case "ww": d = d.plusWeeks(n); break;
      case "h": d = d.plusHours(n); break;
      case "n": d = d.plusMinutes(n); break;
      case "s": d = d.plusSeconds(n); break;
      default: throw DateDiffEvaluator.badInterval(interval);
    }
    return new ColorData(d);
  }
}
