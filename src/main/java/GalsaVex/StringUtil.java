package GalsaVex;

/**
 * Static string and value helpers shared by every part of the driver. Each part adds the members
 * its callers use below its own heading.
 */
public final class StringUtil {

  private StringUtil() {
  }

  public static boolean isBlank(String s) {
    return s == null || s.trim().isEmpty();
  }

  public static boolean equalsIgnoreCase(String a, String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  // ---- driver bootstrap, JDBC surface, pooling and logging ----

  /** A JVM system property, or the default when it is not set. */
  public static String getSystemProperty(String name, String defaultValue) {
    return System.getProperty(name, defaultValue);
  }

  public static String encodeBytes(byte[] b) {
    return java.util.Base64.getEncoder().encodeToString(b);
  }

  public static boolean exists(java.io.File f) {
    return f != null && f.exists();
  }

  /** The position of text in the array (exact match), or -1. */
  public static int indexOf(String[] array, String text) {
    for (int i = 0; array != null && i < array.length; i++) {
      if (array[i] == null ? text == null : array[i].equals(text)) return i;
    }
    return -1;
  }

  public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
    return s != null && prefix != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
  }

  /** The exception or its first cause of the given type, or null. */
  public static <T extends Throwable> T findCause(Throwable e, Class<T> type) {
    for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
      if (type.isInstance(t)) return type.cast(t);
    }
    return null;
  }

  // ---- SQL engine ----

  public static final java.math.BigDecimal DEFAULT_DECIMAL = java.math.BigDecimal.ZERO;

  /** Replaces {0}, {1} ... in pattern by the arguments (no other MessageFormat syntax). */
  public static String format(String pattern, Object... args) {
    String s = pattern;
    for (int i = 0; args != null && i < args.length; i++) s = s.replace("{" + i + "}", String.valueOf(args[i]));
    return s;
  }

  public static String nvl(String s, String defaultValue) {
    return s == null ? defaultValue : s;
  }

  public static int parse(String s, int defaultValue, java.util.Locale locale) {
    Number n = parseNumber(s, locale);
    return n == null ? defaultValue : n.intValue();
  }

  public static long parse(String s, long defaultValue, java.util.Locale locale) {
    Number n = parseNumber(s, locale);
    return n == null ? defaultValue : n.longValue();
  }

  public static double parse(String s, double defaultValue, java.util.Locale locale) {
    Number n = parseNumber(s, locale);
    return n == null ? defaultValue : n.doubleValue();
  }

  public static float parse(String s, float defaultValue, java.util.Locale locale) {
    Number n = parseNumber(s, locale);
    return n == null ? defaultValue : n.floatValue();
  }

  public static java.math.BigDecimal parse(String s, java.math.BigDecimal defaultValue, java.util.Locale locale) {
    Number n = parseNumber(s, locale);
    return n == null ? defaultValue : new java.math.BigDecimal(n.toString());
  }

  private static Number parseNumber(String s, java.util.Locale locale) {
    if (isBlank(s)) return null;
    try {
      java.text.DecimalFormat f = (java.text.DecimalFormat) java.text.NumberFormat.getNumberInstance(locale == null ? java.util.Locale.US : locale);
      f.setParseBigDecimal(true);
      java.text.ParsePosition pos = new java.text.ParsePosition(0);
      Number n = f.parse(s.trim(), pos);
      return pos.getIndex() == s.trim().length() ? n : null;
    } catch (RuntimeException e) {
      return null;
    }
  }

  /** true/yes/on/1 or false/no/off/0; anything else gives defaultValue. */
  public static boolean parseBoolean(String s, boolean defaultValue) {
    if (s == null) return defaultValue;
    String t = s.trim().toLowerCase();
    if (t.equals("true") || t.equals("yes") || t.equals("on") || t.equals("1") || t.equals("-1")) return true;
    if (t.equals("false") || t.equals("no") || t.equals("off") || t.equals("0")) return false;
    return defaultValue;
  }

  /** base followed by extra; a null part is left out. */
  public static String combine(String base, String extra) {
    return base == null ? extra : extra == null ? base : base + extra;
  }

  public static boolean fileExists(java.io.File file) {
    return file != null && file.isFile();
  }

  public static String readFile(String path, String charset) throws AttributeException {
    try {
      return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path)), java.nio.charset.Charset.forName(charset));
    } catch (java.io.IOException e) {
      throw new AttributeException("readFile", "Cannot read " + path + ": " + e.getMessage(), e);
    }
  }

  /** The SHA-256 of the text as lower-case hex. */
  public static String hash(String s) throws Exception {
    StringBuilder b = new StringBuilder();
    for (byte x : java.security.MessageDigest.getInstance("SHA-256").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
      b.append(String.format("%02x", x));
    }
    return b.toString();
  }

  /** A random 32-character hex id. */
  public static String randomId() {
    return java.util.UUID.randomUUID().toString().replace("-", "");
  }

  /** The keys of a map, as an Enumeration. */
  public static java.util.Enumeration keys(java.util.Map map) {
    return java.util.Collections.enumeration(map.keySet());
  }

  /** A decimal as plain text, without an exponent. */
  public static String formatDecimal(java.math.BigDecimal value) {
    return value.toPlainString();
  }

  // ---- Access provider and metadata ----

  /** Whether a name matches a filter: a null filter matches every name; else equal ignoring case. */
  public static boolean namesMatch(String filter, String name) {
    return filter == null || filter.equalsIgnoreCase(name);
  }

  /** The name without surrounding brackets or quotes and blanks; null stays null. */
  public static String normalizeName(String name) {
    if (name == null) {
      return null;
    }
    StringBuilder out = new StringBuilder();
    normalize(name, out);
    return out.toString();
  }

  public static String toUpper(String s) {
    return s == null ? null : s.toUpperCase();
  }

  /** The position of the name in the array ignoring case, or -1. */
  public static int indexOfString(String[] array, String name) {
    for (int i = 0; array != null && i < array.length; i++) {
      if (array[i] != null && array[i].equalsIgnoreCase(name)) {
        return i;
      }
    }
    return -1;
  }

  public static boolean containsString(String[] array, String name) {
    return indexOfString(array, name) >= 0;
  }

  public static final String LINE_SEPARATOR = System.lineSeparator();

  /** A LIKE pattern as a glob: % becomes *, _ becomes ?. */
  public static String toWildcardPattern(String pattern) {
    return pattern == null ? null : pattern.replace('%', '*').replace('_', '?');
  }

  /** Whether the texts are equal (case counts); two nulls are equal. */
  public static boolean isEqual(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  /** Appends the name without surrounding brackets or quotes and blanks. */
  public static void normalize(String name, StringBuilder out) {
    if (name == null) {
      return;
    }
    String t = name.trim();
    if (t.length() > 1 && (t.startsWith("[") && t.endsWith("]") || t.startsWith("\"") && t.endsWith("\""))) {
      t = t.substring(1, t.length() - 1);
    }
    out.append(t);
  }

  /** Whether two names are the same, ignoring case. */
  public static boolean namesEqual(String a, String b) {
    return equalsIgnoreCase(a, b);
  }

  /** The file name part of a path ("/a/b.mdb" gives "b.mdb"). */
  public static String getFileName(String path) throws java.io.IOException {
    if (path == null) {
      throw new java.io.IOException("No path");
    }
    int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    return path.substring(slash + 1);
  }

  public static boolean endsWith(String s, String suffix, boolean ignoreCase) {
    return s != null && suffix != null && s.length() >= suffix.length()
        && s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
  }

  public static String combinePath(String folder, String name) {
    return folder == null ? name : new java.io.File(folder, name).getPath();
  }

  public static boolean isAbsolutePath(String path) {
    return path != null && new java.io.File(path).isAbsolute();
  }

  public static boolean fileExists(String path) {
    return path != null && new java.io.File(path).exists();
  }

  public static long fileLength(String path) {
    return new java.io.File(path).length();
  }

  public static boolean deleteFile(String path) {
    return path != null && new java.io.File(path).delete();
  }

  public static boolean contains(String s, String part, boolean ignoreCase) {
    return s != null && part != null && (ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part));
  }

  public static String replace(String s, String target, String replacement) {
    return s == null ? null : s.replace(target, replacement);
  }

  public static boolean arrayContains(String[] array, String text, boolean ignoreCase) {
    for (int i = 0; array != null && i < array.length; i++) {
      if (array[i] != null && (ignoreCase ? array[i].equalsIgnoreCase(text) : array[i].equals(text))) {
        return true;
      }
    }
    return false;
  }

  public static int parseIntOrDefault(String s, int defaultValue) {
    return toInt(s, defaultValue);
  }

  /** The text without one leading c. */
  public static String removeLeading(String s, char c) {
    return s != null && !s.isEmpty() && s.charAt(0) == c ? s.substring(1) : s;
  }

  /** The text without one trailing c. */
  public static String removeTrailing(String s, char c) {
    return s != null && !s.isEmpty() && s.charAt(s.length() - 1) == c ? s.substring(0, s.length() - 1) : s;
  }

  /** Runs of white space (line breaks too) become one space; the ends are trimmed. */
  public static String normalizeWhitespace(String s) {
    return s == null ? null : s.trim().replaceAll("\\s+", " ");
  }

  /** The text without the characters of chars at either end. */
  public static String strip(String s, String chars) {
    int start = 0;
    int end = s == null ? 0 : s.length();
    while (start < end && chars.indexOf(s.charAt(start)) >= 0) {
      start++;
    }
    while (end > start && chars.indexOf(s.charAt(end - 1)) >= 0) {
      end--;
    }
    return s == null ? null : s.substring(start, end);
  }

  // ---- script engine ----

  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isNullOrEmpty(String s) {
    return isEmpty(s);
  }

  /** "true", "yes", "on" or "1" (any case) are true; other text false; null gives the default. */
  public static boolean toBoolean(String s, boolean defaultValue) {
    if (s == null || s.trim().isEmpty()) {
      return defaultValue;
    }
    String v = s.trim().toLowerCase();
    return v.equals("true") || v.equals("yes") || v.equals("on") || v.equals("1");
  }

  public static int toInt(String s, int defaultValue) {
    try {
      return s == null ? defaultValue : Integer.parseInt(s.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /** Whether text matches a glob pattern ('*' any run, '?' one character), ignoring case. */
  public static boolean matches(String pattern, String text) {
    return Wildcard.matches(text, pattern);
  }

  public static String coalesce(String a, String b) {
    return isEmpty(a) ? b : a;
  }

  /** Trimmed text; null stays null. */
  public static String normalize(String s) {
    return s == null ? null : s.trim();
  }

  /** Splits on any of the delimiter characters, keeping empty parts. */
  public static String[] split(String s, String delimiters) {
    return s == null ? null : s.split("[" + java.util.regex.Pattern.quote(delimiters) + "]", -1);
  }

  /** Splits on one character; trims the parts when asked. */
  public static String[] split(String s, boolean trim, char delimiter) {
    String[] parts = s.split(java.util.regex.Pattern.quote(String.valueOf(delimiter)), -1);
    for (int i = 0; trim && i < parts.length; i++) {
      parts[i] = parts[i].trim();
    }
    return parts;
  }

  /** Whether a word occurs in a comma- or space-separated list, ignoring case. */
  public static boolean containsWord(String list, String word) {
    for (String w : list.split("[,\\s]+")) {
      if (w.equalsIgnoreCase(word)) {
        return true;
      }
    }
    return false;
  }

  public static String describe(Throwable e) {
    return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
  }

  public static String bytesToString(byte[] b) {
    return new String(b, java.nio.charset.StandardCharsets.UTF_8);
  }

  public static byte[] toBytes(String s) {
    return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
  }

  public static byte[] readBytes(java.io.InputStream in) throws AttributeException {
    try {
      return in.readAllBytes();
    } catch (java.io.IOException e) {
      throw new AttributeException("rsb:read", e.getMessage(), e);
    }
  }

  // ---- remote storage and authentication ----

  /** The text URL-encoded (form encoding, UTF-8). */
  public static String urlEncode(String s) {
    return s == null ? null : java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
  }

  /** The text percent-encoded as RFC 3986 asks (OAuth 1.0): spaces as %20, '~' kept. */
  public static String percentEncode(String s) {
    return s == null ? null : urlEncode(s).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
  }

  /** Whether the text names an existing local file (not inline key or certificate text). */
  public static boolean isLocalFile(String s) {
    return s != null && !s.isEmpty() && s.length() < 1024 && new java.io.File(s).isFile();
  }

  /** Whether any of the parts occurs in the text. */
  public static boolean containsAny(String s, boolean ignoreCase, String[] parts) {
    for (String p : parts) {
      if (contains(s, p, ignoreCase)) {
        return true;
      }
    }
    return false;
  }

  /** The text with the prefix replaced, when it starts with it. */
  public static String replacePrefix(String s, String prefix, String replacement) {
    return s != null && prefix != null && s.startsWith(prefix) ? replacement + s.substring(prefix.length()) : s;
  }

  public static String[] keyArray(java.util.Map<String, ?> map) {
    return map.keySet().toArray(new String[0]);
  }

  public static java.util.Enumeration<String> enumerateKeys(java.util.Hashtable<String, ?> table) {
    return table.keys();
  }

  /**
   * Names the JSON paths of a service's error message and error name in the request settings
   * (errormsgxpath, errorcodexpath), read by RequestSettings.
   */
  public static void registerErrorPaths(JsonNode settings, String[] messagePaths, String[] namePaths) throws AttributeException {
    settings.set("errormsgxpath", String.join(",", messagePaths));
    settings.set("errorcodexpath", String.join(",", namePaths));
  }

  /** The parts between the delimiter strings; empty parts are dropped when asked. */
  public static String[] split(String s, boolean removeEmpty, String delimiter) {
    java.util.List<String> parts = new java.util.ArrayList<String>();
    for (String p : s.split(java.util.regex.Pattern.quote(delimiter), -1)) {
      if (!removeEmpty || !p.isEmpty()) {
        parts.add(p);
      }
    }
    return parts.toArray(new String[0]);
  }

  /** The parts from start (inclusive) to end (exclusive) joined; "" when there are none. */
  public static String join(String separator, String[] parts, int start, int end) {
    return end <= start ? "" : String.join(separator, java.util.Arrays.copyOfRange(parts, start, end));
  }

  /**
   * The index of a certificate type name in USER, MACHINE, PFXFILE, PFXBLOB, JKSFILE, JKSBLOB,
   * PEMKEY_FILE, PEMKEY_BLOB, PPKFILE, PPKBLOB, XMLFILE, XMLBLOB (any case); empty is PEMKEY_FILE;
   * -1 for an unknown name.
   */
  public static int parseCertType(String name) {
    if (isBlank(name)) {
      return 6;
    }
    return java.util.Arrays.asList("USER", "MACHINE", "PFXFILE", "PFXBLOB", "JKSFILE", "JKSBLOB", "PEMKEY_FILE", "PEMKEY_BLOB",
        "PPKFILE", "PPKBLOB", "XMLFILE", "XMLBLOB").indexOf(name.trim().toUpperCase());
  }

  public static long toLong(String s, long defaultValue) {
    try {
      return s == null ? defaultValue : Long.parseLong(s.trim());
    } catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  /** Waits on the lock for at most the milliseconds (an interrupt ends the wait). */
  public static void waitFor(Object lock, int millis) {
    synchronized (lock) {
      try {
        lock.wait(millis);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  public static String toLower(String s) {
    return s == null ? null : s.toLowerCase();
  }

  /** The comma-separated parts (trimmed when asked); none for empty text. */
  public static String[] splitList(String s, boolean trim) {
    return isEmpty(s) ? new String[0] : split(s, trim, ',');
  }

  public static boolean containsValue(String[] values, String value, boolean ignoreCase) {
    for (String v : values) {
      if (ignoreCase ? v.equalsIgnoreCase(value) : v.equals(value)) {
        return true;
      }
    }
    return false;
  }

  /** Reads until the buffer is full or the stream ends; the number of bytes read (0 at the end). */
  public static int readFully(java.io.InputStream in, byte[] buffer) throws AttributeException {
    try {
      int total = 0;
      for (int n; total < buffer.length && (n = in.read(buffer, total, buffer.length - total)) > 0; ) {
        total += n;
      }
      return total;
    } catch (java.io.IOException e) {
      throw ErrorFactory.wrap(e);
    }
  }

  /** The bytes of a Base64 text; an invalid text throws IllegalArgumentException. */
  public static byte[] decodeBase64(String s) {
    return java.util.Base64.getDecoder().decode(s.trim());
  }

  // ---- code no job reaches ----

  public static byte[] encode(String s, String charset) {
    return s.getBytes(java.nio.charset.Charset.forName(charset));
  }

  public static String decode(byte[] b, int offset, int length, String charset) {
    return new String(b, offset, length, java.nio.charset.Charset.forName(charset));
  }

  /** URL-decoded (UTF-8) text. */
  public static String decode(String s) {
    return java.net.URLDecoder.decode(s, java.nio.charset.StandardCharsets.UTF_8);
  }

  /** Whether text contains part, ignoring case. */
  public static boolean containsText(String part, String text) {
    return text != null && part != null && text.toLowerCase().contains(part.toLowerCase());
  }

  // ---- cache, replication and destination dialects (code no job reaches) ----

  /** Equal, or both null (case matters). */
  public static boolean areEqual(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  /** True for a URL-style location (scheme://...), which is not a local file. */
  public static boolean isRemote(String path) {
    return path != null && path.matches("^[A-Za-z][A-Za-z0-9+.-]+://.*");
  }

  /** A path with a leading "~" taken as the user's home folder, made absolute. */
  public static String expandPath(String path) {
    return new java.io.File(path.startsWith("~") ? System.getProperty("user.home") + path.substring(1) : path).getAbsolutePath();
  }

  /** The path itself, or (inUserFolder) the name taken inside the user's home folder. */
  public static String buildPath(String path, boolean inUserFolder) {
    return inUserFolder ? combinePath(System.getProperty("user.home"), path) : path;
  }

  public static String join(String separator, java.util.List<?> parts) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < parts.size(); i++) sb.append(i > 0 ? separator : "").append(parts.get(i));
    return sb.toString();
  }

  // ---- OAuth, SSO and Kerberos ----

  /**
   * Splits "n1=v1&n2=v2" (separators[0] between pairs, separators[1] in a pair) into names and
   * values; a pair without the separator has an empty value. flags 2: names and values are
   * URL-decoded.
   */
  public static void parsePairs(String text, java.util.Vector names, java.util.Vector values, int flags, String[] separators, boolean trim) throws AttributeException {
    for (String pair : split(text, true, separators[0])) {
      int at = pair.indexOf(separators[1]);
      String name = at < 0 ? pair : pair.substring(0, at);
      String value = at < 0 ? "" : pair.substring(at + separators[1].length());
      if ((flags & 2) != 0) {
        name = decode(name);
        value = decode(value);
      }
      names.add(trim ? name.trim() : name);
      values.add(trim ? value.trim() : value);
    }
  }

  /** A random URL-safe token (8 random bytes, base64url). */
  public static String randomToken() throws AttributeException {
    byte[] b = new byte[8];
    new java.security.SecureRandom().nextBytes(b);
    return base64UrlEncode(b);
  }

  /** Base64url without padding. */
  public static String base64UrlEncode(byte[] b) {
    return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
  }

  /** The text with %XX escapes decoded ('+' stays). */
  public static String unescape(String s) {
    return s == null ? null : java.net.URLDecoder.decode(s.replace("+", "%2B"), java.nio.charset.StandardCharsets.UTF_8);
  }

  /** The value as text; null becomes "" when asked. */
  public static String asString(String value, boolean nullAsEmpty) {
    return value == null && nullAsEmpty ? "" : value;
  }

  /** The bytes as ISO-8859-1 text (one char per byte). */
  public static String asString(byte[] b) {
    return new String(b, java.nio.charset.StandardCharsets.ISO_8859_1);
  }

  public static String formatBoolean(boolean b) {
    return b ? "true" : "false";
  }

  public static boolean equals(String a, String b) {
    return a == null ? b == null : a.equals(b);
  }

  /** The text without one pair of surrounding double quotes. */
  public static String unquote(String s) {
    return s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
  }

  public static void addAll(java.util.List<String> list, String[] values) {
    java.util.Collections.addAll(list, values);
  }

  /** Writes (or appends) the text to a file. */
  public static void writeFile(String text, String path, boolean append, String charset) throws AttributeException {
    try (java.io.Writer w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(path, append), charset)) {
      w.write(text);
    } catch (java.io.IOException e) {
      throw new AttributeException("file", "Cannot write '" + path + "': " + e.getMessage(), e);
    }
  }

  /** The file that keeps the state of the id (a query count) in the temporary folder. */
  public static String resolveStatePath(String id) {
    return combinePath(System.getProperty("java.io.tmpdir"), "query-limit-" + Integer.toHexString(id.hashCode()) + ".txt");
  }
}
