package GalsaVex;

/** Formats messages ({0}, {1}...) after translating them. */
public class MessageFormatter {
  /** The category of error messages. */
  public static final String SCOPE = "errors";

  public static String format(Translator translator, String key, Object... params) {
    return LogFormatter.format(translator == null ? key : translator.translate(SCOPE, key), params);
  }

  public static AttributeException createException(Translator translator, String errorCode, String key, Object... params) {
    return new AttributeException(errorCode, format(translator, key, params));
  }
}
