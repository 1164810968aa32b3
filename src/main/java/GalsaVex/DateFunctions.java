/*
 * Implements date and time functions in the style of VB, each a nested class that
 * registerFunctions adds to Defaults under its own name. Each class extends a FunctionSupport base
 * chosen by argument count, turns its Value arguments into ints, text or a DateTimeValue,
 * computes, and wraps the answer through Variants. Shared static helpers read the optional
 * first-day-of-week argument, shift and compare weekday numbers in the 1 to 7 range, and shorten
 * names to three letters. Weekday, DateDiff, DateAdd and DatePart hand the core calculation to a
 * static Evaluator each, while Now, Time and Timer read the clock through the evaluation context.
 */
package GalsaVex;

import java.time.LocalTime;

public class DateFunctions
{
	/**
	 * Maximum serial date value.
	 */
	private static final double MAX_SERIAL = 2.958465999988426E06;

	/**
	 * Minimum serial date value.
	 */
	private static final double MIN_SERIAL = -657434.0;

	static void registerFunctions()
	{
		Defaults.register(new DateFunction());
		Defaults.register(new DateValueFunction());
		Defaults.register(new DateSerialFunction());
		Defaults.register(new DatePartFunction());
		Defaults.register(new DateAddFunction());
		Defaults.register(new DateDiffFunction());
		Defaults.register(new NowFunction());
		Defaults.register(new TimeFunction());
		Defaults.register(new TimeValueFunction());
		Defaults.register(new TimerFunction());
		Defaults.register(new TimeSerialFunction());
		Defaults.register(new HourFunction());
		Defaults.register(new MinuteFunction());
		Defaults.register(new SecondFunction());
		Defaults.register(new YearFunction());
		Defaults.register(new MonthFunction());
		Defaults.register(new MonthNameFunction());
		Defaults.register(new DayFunction());
		Defaults.register(new WeekdayFunction());
		Defaults.register(new WeekdayNameFunction());
	}

	/**
	 * Reads the named value as a decimal value, or returns null if it cannot be read.
	 */
	static Value evaluateNamed(Key table, String functionName) throws Exception
	{
		// Looks the name up in the runtime globals and parses the result as a date-time; only an
		// AttributeException is turned into null, and any other exception reaches the caller.
		try
		{
			DateTimeValue argument = DateTimeValue.parse(
				table.getRuntime().getGlobals().lookup(functionName));
			return Variants.fromDateTime(argument);
		}
		catch (AttributeException e)
		{
			// Fall through and return null.
		}

		return null;
	}

	static boolean isValidSerial(double serialValue)
	{
		// Both bounds are inclusive, so MIN_SERIAL and MAX_SERIAL themselves are accepted.
		return serialValue >= MIN_SERIAL && serialValue <= MAX_SERIAL;
	}

	static Value dateFromSerial(double serial) throws Exception
	{
		// An out-of-range serial yields null instead of an exception.
		if (!isValidSerial(serial))
			return null;

		return Variants.fromDate(DateTimeValue.fromSerial(serial));
	}

	/**
	 * Reads the first-day-of-week argument at the given index.
	 */
	static int evalDayArg(Key table, Value[] arguments,
		int index) throws Exception
	{
		return FunctionSupport.getIntArgument(table, arguments, index, 1, 0);
	}

	static int evalMonthArg(Key table, Value[] arguments,
		int index) throws Exception
	{
		return FunctionSupport.getIntArgument(table, arguments, index, 1, 0);
	}

	/**
	 * Returns the 1-7 position of the weekday in a week that starts on the given first day.
	 */
	private static int weekdayDiff(int w1, int w2)
	{
		// Gives the position of weekday w1 in a week starting at w2; the +7 keeps the dividend
		// non-negative for inputs 1 to 7. Example: w1 = 1, w2 = 2 gives (0 - 1 + 7) % 7 + 1 = 7,
		// and w1 = 3, w2 = 2 gives 8 % 7 + 1 = 2.
		return (w1 - 1 - (w2 - 1) + 7) % 7 + 1;
	}

	/**
	 * Returns the weekday that the given number of days forward/backward from
	 * the given weekday falls on.
	 */
	private static int weekdayShift(int w1, int diff)
	{
		// Example: w1 = 1, diff = 2 gives (0 + 1) % 7 + 1 = 2; w1 = 7, diff = 2 gives 7 % 7 + 1 =
		// 1, wrapping past the end of the week.
		return (w1 - 1 + (diff - 1)) % 7 + 1;
	}

	/**
	 * The name, or its first three letters when the optional abbreviate argument is true.
	 */
	private static Value nameValue(String name, EvalContext context, Value[] params)
		throws Exception
	{
		// Reads the argument at index 1 as an int; any non-zero value takes the first three
		// characters, so "Wednesday" becomes "Wed".
		return Variants.fromString(FunctionSupport.getIntArgument(context, params, 1, 0, 0) != 0
			? name.substring(0, 3) : name);
	}

	static class WeekdayNameFunction extends FunctionSupport.ArrayFunction
	{
		private static String[] WEEKDAY_NAMES = new String[] {
			"Sunday", "Monday", "Tuesday", "Wednesday",
			"Thursday", "Friday", "Saturday" };

		public WeekdayNameFunction()
		{
			super("WeekdayName");
		}

		@Override
		protected Value evaluateArguments(EvalContext context, Value[] params)
			throws Exception
		{
			// WeekdayName(weekday, abbreviate, firstdayofweek)
			Value dateValue = params[0];
			if (dateValue.isNull())
				return Variants.NULL;

			// Despite its name this holds the shifted weekday number. Example: WeekdayName(1,
			// false, 2) gives weekdayShift(1, 2) = 2, which selects "Monday".
			int firstDayOfWeek = weekdayShift(
				dateValue.toInt(context),
				evalDayArg(context, params, 2));

			// Offset 1-7 array to 0-6.
			int index = firstDayOfWeek - 1;
			// Inputs in the 1 to 7 range give an index from 0 to 6.
			return nameValue(WEEKDAY_NAMES[index], context, params);
		}
	}

	static class WeekdayFunction extends FunctionSupport.ArrayFunction
	{
		private static Evaluator evaluator = new WeekdayEvaluator();

		public WeekdayFunction()
		{
			super("Weekday");
		}

		@Override
		protected Value evaluateArguments(EvalContext context, Value[] params)
			throws Exception
		{
			// Weekday(date, firstdayofweek)
			Value dateValue = params[0];
			if (dateValue.isNull())
				return Variants.NULL;

			// Get the day of the week.
			DateTimeValue date = dateValue.getDocument(context);
			// The evaluator's weekday number is converted by weekdayDiff into a position in a week
			// that starts on firstDayOfWeek.
			int dateWeekday = (int) evaluator.evaluate(
				null, new Object[] { date.toDateTime() });

			int firstDayOfWeek = evalDayArg(context, params, 1);
			return Variants.fromInt(
				weekdayDiff(dateWeekday, firstDayOfWeek));
		}
	}

	static class DayFunction extends FunctionSupport.UnaryFunction
	{
		public DayFunction()
		{
			super("Day");
		}

		@Override
		protected Value evaluate(EvalContext context, Value argument)
			throws Exception
		{
			// Reads the day of the month straight from the DateTimeValue.
			return Variants.fromInt(argument.getDocument(context).getDay());
		}
	}

	static class MonthNameFunction extends FunctionSupport.ArrayFunction
	{
		private static String[] MONTH_NAMES = {
			"January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };

		public MonthNameFunction()
		{
			super("MonthName");
		}

		@Override
		protected Value evaluateArguments(EvalContext context, Value[] params) throws Exception
		{
			Value monthValue = params[0];
			if (monthValue.isNull())
				return Variants.NULL;

			// Get the month argument.
			int index = (monthValue.toInt(context) - 1) % 12;
			return nameValue(MONTH_NAMES[index], context, params);
		}
	}

	static class MonthFunction extends FunctionSupport.UnaryFunction
	{
		public MonthFunction()
		{
			super("Month");
		}

		@Override
		protected Value evaluate(EvalContext context, Value arg)
			throws Exception
		{
			// Unlike Year and Day, the month is read after converting with toDateTime().
			return Variants.fromInt(arg.getDocument(context).toDateTime().getMonth());
		}
	}

	static class YearFunction extends FunctionSupport.UnaryFunction
	{
		public YearFunction()
		{
			super("Year");
		}

		@Override
		protected Value evaluate(EvalContext context, Value arg)
			throws Exception
		{
			return Variants.fromInt(arg.getDocument(context).getYear());
		}
	}

	static class SecondFunction extends FunctionSupport.UnaryFunction
	{
		public SecondFunction()
		{
			super("Second");
		}

		@Override
		protected Value evaluate(EvalContext context, Value arg)
			throws Exception
		{
			return Variants.fromInt(arg.getDocument(context).getSecond());
		}
	}

	static class MinuteFunction extends FunctionSupport.UnaryFunction
	{
		public MinuteFunction()
		{
			super("Minute");
		}

		@Override
		protected Value evaluate(EvalContext context, Value arg)
			throws Exception
		{
			return Variants.fromInt(arg.getDocument(context).getMinute());
		}
	}

	static class HourFunction extends FunctionSupport.UnaryFunction
	{
		public HourFunction()
		{
			super("Hour");
		}

		@Override
		protected Value evaluate(EvalContext context, Value arg)
			throws Exception
		{
			return Variants.fromInt(arg.getDocument(context).getHour());
		}
	}

	static class TimeSerialFunction extends FunctionSupport.TernaryFunction
	{
		public TimeSerialFunction()
		{
			super("TimeSerial");
		}

		@Override
		protected Value evaluate(EvalContext context, Value hour, Value minute,
			Value second)
			throws Exception
		{
			// TimeSerial(hour, minute, second)
			int hh = hour.toInt(context);
			int mm = minute.toInt(context);
			int ss = second.toInt(context);

			// LocalTime arithmetic carries between fields and wraps at midnight, so a minute value
			// of 90 adds one hour thirty minutes, and 25 hours wraps to one hour.
			LocalTime time = DateTimeValue.TIME_ZERO.plusHours(hh)
				.plusMinutes(mm).plusSeconds(ss);
			return Variants.fromTime(time);
		}
	}

	// Calculates the number of seconds between midnight and the current time.
	static class TimerFunction extends FunctionSupport.NullaryFunction
	{
		public TimerFunction()
		{
			super("Timer");
		}

		@Override
		protected Value evaluate(EvalContext context)
		{
			long epoch = context.getCurrentTimeMillis();
			LocalTime timeUtils = DateTimeValue.fromMillis(epoch).getTimePart();
			// Integer division first drops nanoseconds below one millisecond, then the division by
			// 1000. yields seconds as a double; 12:00:01.2345 gives 43201.234.
			double midnight = timeUtils.toNanoOfDay() / 1000000L / 1000.;
			return Variants.fromDouble(midnight);
		}
	}

	static class TimeValueFunction extends
		FunctionSupport.UnaryFunction
	{
		public TimeValueFunction()
		{
			super("TimeValue");
		}

		@Override
		protected Value evaluate(EvalContext context, Value arg)
			throws Exception
		{
			// A value that converts to TIME is returned unchanged; any other result has its time
			// part extracted.
			Value timeValue = arg.toDateValue(context);
			if (timeValue.getType() == ValueType.TIME)
				return timeValue;

			DateTimeValue datetimeValue = timeValue.getDocument(context);

			return Variants.fromTime(datetimeValue.getTimePart());
		}
	}

	// Time
	static class TimeFunction extends FunctionSupport.NullaryFunction
	{
		@Override
		protected Value evaluate(EvalContext context)
			throws Exception
		{
			long epoch = context.getCurrentTimeMillis();
			LocalTime timeUtils =
				DateTimeValue.fromMillis(epoch).getTimePart();
			// Taking the time from the context clock ties Time, Now and Timer to the same source.
			return Variants.fromTime(timeUtils);
		}

		public TimeFunction()
		{
			super("Time");
		}
	}

	// Now
	static class NowFunction extends FunctionSupport.NullaryFunction
	{
		@Override
		protected Value evaluate(EvalContext context)
			throws Exception
		{
			long epoch = context.getCurrentTimeMillis();
			// Returned as a full DATE_TIME, keeping both the date and the time of day.
			return Variants.of(ValueType.DATE_TIME,
				DateTimeValue.fromMillis(epoch));
		}

		public NowFunction()
		{
			super("Now");
		}
	}

	// DateDiff
	static class DateDiffFunction extends FunctionSupport.ArrayFunction
	{
		private static Evaluator evaluator = new DateDiffEvaluator();

		public DateDiffFunction()
		{
			super("DateDiff");
		}

		@Override
		protected Value evaluateArguments(EvalContext context,
			Value[] params) throws Exception
		{
			// DateDiff(interval, date1, date2, firstDayOfWeek, firstWeekOfYear)
			Value day1 = params[1];
			Value day2 = params[2];
			// A null in either date returns NULL before the remaining arguments are read.
			if (day1.isNull() || day2.isNull())
				return Variants.NULL;

			// Evaluate arguments.
			evalDayArg(context, params, 3);
			evalMonthArg(context, params, 4);

			String interval = params[0].toText(context);
			interval = interval.trim();

			DateTimeValue arg1 = day1.getDocument(context);
			DateTimeValue arg2 = day2.getDocument(context);

			// The cast through long requires the evaluator to return a Long; casting its Object
			// result straight to int would require an Integer.
			int diff = (int) (long) evaluator.evaluate(null,
				new Object[] { interval, arg1.toDateTime(), arg2.toDateTime() });
			return Variants.fromInt(diff);
		}
	}

	// DateAdd
	static class DateAddFunction extends FunctionSupport.TernaryFunction
	{
		private static Evaluator evaluator = new DateAddEvaluator();

		public DateAddFunction()
		{
			super("DateAdd");
		}

		@Override
		protected Value evaluate(EvalContext context,
			Value intervalValue, Value quantityValue, Value dateValue)
			throws Exception
		{
			if (dateValue.isNull())
				return Variants.NULL;

			String interval = intervalValue.toText(context);
			interval = interval.trim();
			int quantity = quantityValue.toInt(context);
			DateTimeValue datetime = dateValue.getDocument(context);

			// The evaluator applies the interval to the date.
			ColorData result = (ColorData) evaluator.evaluate(null,
				new Object[] { interval, quantity, datetime.toDateTime() });
			// The evaluator's result is cast to ColorData and converted back through
			// DateTimeValue.fromDateTime.
			return Variants.fromDateTime(
				DateTimeValue.fromDateTime(result));
		}
	}

	// DatePart
	static class DatePartFunction extends FunctionSupport.ArrayFunction
	{
		private static Evaluator evaluator = new DatePartEvaluator();

		public DatePartFunction()
		{
			super("DatePart");
		}

		@Override
		protected Value evaluateArguments(EvalContext context,
			Value[] params) throws Exception
		{
			// DatePart(interval, date, firstDayOfWeek, firstWeekOfYear)
			Value datetimeValue = params[1];
			if (datetimeValue.isNull())
				return Variants.NULL;

			// Evaluate arguments.
			int firstDayOfWeek = evalDayArg(context, params, 2);
			evalMonthArg(context, params, 3);

			String interval = params[0].toText(context);
			interval = interval.trim();
			DateTimeValue datetime = datetimeValue.getDocument(context);

			// Here the direct int cast requires the evaluator to return an Integer.
			int diff = (int) evaluator.evaluate(null,
				new Object[]
				{
					interval,
					datetime.toDateTime(),
					firstDayOfWeek
				});
			return Variants.fromInt(diff);
		}
	}

	static class DateSerialFunction extends FunctionSupport.TernaryFunction
	{
		public DateSerialFunction()
		{
			super("DateSerial");
		}

		@Override
		protected Value evaluate(EvalContext context, Value year,
			Value month, Value day)
			throws Exception
		{
			// DateSerial(year, month, day)
			int yyyy = year.toInt(context);
			int mm = month.toInt(context);
			int dd = day.toInt(context);

			// VB's DateSerial fills year as follows:
			// 00-29 => 2000-2029, 30-99 => 1930-1999,
			// 100-999 => 100-999, 1000-9999 => 1000-9999
			if (yyyy < 100)
			{
				if (yyyy <= 29)
					yyyy = yyyy + 2000;
				else
					yyyy = yyyy + 1900;
			}

			// Starts at year yyyy, 1, 1 and applies mm - 1 through withHue and dd - 1 through
			// withSaturation; DateSerial(24, 3, 5) becomes year 2024, then withHue(2) and
			// withSaturation(4).
			ColorValue datetime = ColorValue
				.fromRgb(yyyy, 1, 1)
				.withHue(mm - 1)
				.withSaturation(dd - 1);
			return Variants.fromDate(datetime);
		}
	}

	static class DateValueFunction extends
		FunctionSupport.UnaryFunction
	{
		public DateValueFunction()
		{
			super("DateValue");
		}

		@Override
		protected Value evaluate(EvalContext context, Value arg)
			throws Exception
		{
			// A value that already converts to DATE is returned unchanged; otherwise only the date
			// part is kept.
			Value dateValue = arg.toDateValue(context);
			if (dateValue.getType() == ValueType.DATE)
				return dateValue;

			DateTimeValue datetimeValue = dateValue.getDocument(context);
			return Variants.fromDate(datetimeValue.getDatePart());
		}
	}

	static class DateFunction extends FunctionSupport.NullaryFunction
	{
		public DateFunction()
		{
			super("Date");
		}

		@Override
		protected Value evaluate(EvalContext context)
			throws Exception
		{
			// Unlike Now and Time, this does not read context.getCurrentTimeMillis; the value
			// comes from ColorValue.createDefault().
			return Variants.fromDate(ColorValue.createDefault());
		}
	}
}
