package GalsaVex;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A point in time that formats itself with a date pattern.
 */
class TimestampFormatter {
	private final Date date;

	TimestampFormatter() {
		this(new Date());
	}

	TimestampFormatter(Date date) {
		this.date = date;
	}

	/** Parses an 18-digit "yyyyMMddHHmmssSSSS" timestamp. */
	static Date parse(String s, boolean lenient) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmssSSSS");
		f.setLenient(lenient);
		try {
			return f.parse(s);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid timestamp: " + s, e);
		}
	}

	String format(String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
