package GalsaVex;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

/** {interval, date1, date2} gives the number of interval boundaries from date1 to date2, as a Long. */
public class DateDiffEvaluator implements Evaluator {

  @Override
  public Object evaluate(Object context, Object[] args) throws Exception {
    String interval = ((String) args[0]).toLowerCase();
    LocalDateTime a = ((ColorData) args[1]).getValue(), b = ((ColorData) args[2]).getValue();
    switch (interval) {
      case "yyyy": return (long) (b.getYear() - a.getYear());
      case "q": return (long) (b.getYear() * 4 + (b.getMonthValue() - 1) / 3 - a.getYear() * 4 - (a.getMonthValue() - 1) / 3);
      case "m": return (long) (b.getYear() * 12 + b.getMonthValue() - a.getYear() * 12 - a.getMonthValue());
      case "y": case "d": return ChronoUnit.DAYS.between(a.toLocalDate(), b.toLocalDate());
      case "w": return ChronoUnit.DAYS.between(a.toLocalDate(), b.toLocalDate()) / 7;
      case "ww": return ChronoUnit.WEEKS.between(sunday(a), sunday(b));
      case "h": return ChronoUnit.HOURS.between(a.truncatedTo(ChronoUnit.HOURS), b.truncatedTo(ChronoUnit.HOURS));
      case "n": return ChronoUnit.MINUTES.between(a.truncatedTo(ChronoUnit.MINUTES), b.truncatedTo(ChronoUnit.MINUTES));
      case "s": return ChronoUnit.SECONDS.between(a.truncatedTo(ChronoUnit.SECONDS), b.truncatedTo(ChronoUnit.SECONDS));
      default: throw badInterval(interval);
    }
  }

  private static LocalDateTime sunday(LocalDateTime d) {
    return d.toLocalDate().minusDays(d.getDayOfWeek().getValue() % 7).atStartOfDay();
  }

  static Exception badInterval(String interval) {
    return DbErrors.create(new DbError(ErrorCategory.SQL, "Invalid date interval '" + interval + "'"));
  }
}
