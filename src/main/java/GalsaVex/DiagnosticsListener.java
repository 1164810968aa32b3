package GalsaVex;

import java.util.function.Supplier;

/** Receives diagnostic messages; the message is only built when it is wanted. */
public interface DiagnosticsListener {
	void log(int level, LogCategories category, Supplier<String> message);
}
