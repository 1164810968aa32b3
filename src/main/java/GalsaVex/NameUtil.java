package GalsaVex;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

/**
 * Name and path helpers of the script engine.
 */
public class NameUtil {

  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public static boolean isBlank(String s) {
    return s == null || s.trim().length() == 0;
  }

  /** The case-insensitive form of a name or path. */
  public static String normalize(String s) {
    return s == null ? null : s.trim().toLowerCase();
  }

  public static String normalizeKey(String s) {
    return normalize(s);
  }

  /** The stored form of an item name; an empty or malformed name is refused. */
  public static String normalizeName(String name) throws AttributeException {
    if (isBlank(name) || name.indexOf('#') >= 0 || name.indexOf('[') >= 0 || name.indexOf(']') >= 0) {
      throw new AttributeException("rsb:item", "Invalid item name: '" + name + "'.");
    }
    return normalize(name);
  }

  /** A snapshot of a map's keys, so the map may change while they are read. */
  public static Enumeration keys(Map map) {
    return Collections.enumeration(new ArrayList(map.keySet()));
  }

  /**
   * Parses "[ns:]name", "name#n" (value n, 1-based), "name#" (the count of values; a wildcard
   * meta name) or a pattern with '*'. Returns null for an empty or malformed name.
   */
  public static ItemFilter parseName(String text, boolean caseSensitive) {
    if (isBlank(text)) {
      return null;
    }
    ItemFilter f = new ItemFilter();
    String name = text.trim();
    int hash = name.lastIndexOf('#');
    if (hash >= 0) {
      String idx = name.substring(hash + 1);
      name = name.substring(0, hash);
      if (idx.length() == 0) {
        f.wildcard = true;
      } else {
        try {
          f.index = Integer.parseInt(idx);
        } catch (NumberFormatException e) {
          return null;
        }
        if (f.index < 1) {
          return null;
        }
        f.indexed = true;
      }
    }
    if (name.length() == 0) {
      return null;
    }
    if (name.indexOf('*') >= 0) {
      f.wildcard = true;
    }
    f.attrName = caseSensitive ? name : name.toLowerCase();
    int c = f.attrName.indexOf(':');
    if (c > 0) {
      f.namespace = f.attrName.substring(0, c);
    }
    return f;
  }

  public static boolean matchesPattern(String name, String pattern) {
    return pattern == null || Wildcard.matches(name, pattern);
  }

  /** Splits a comma-separated list of names, dropping blanks; null text gives the default. */
  public static Vector splitNames(String text, Vector defaults) {
    if (text == null) {
      return defaults;
    }
    Vector names = new Vector();
    for (String s : text.split(",")) {
      if (s.trim().length() > 0) {
        names.add(s.trim());
      }
    }
    return names;
  }

  /** Parses script text into a block that runs its root statement. */
  public static ScriptBlock parseScript(ExecContext context, String path, String script) throws AttributeException {
    final ScriptLoader loader = new ScriptLoader(path);
    loader.load(path == null ? null : new File(path).getParent(), path, script, null, null);
    return new ScriptBlock() {
      public void execute(ExecContext ctx, boolean top) throws AttributeException {
        loader.getSchema().execute(ctx);
      }
    };
  }

  public static String getSource(Script script) {
    return script == null ? null : script.describe();
  }

  /** Records a named output option ("ex_non_rss", ...). */
  public static void applyOption(String option, OutputOptions options) {
    if (!isEmpty(option) && !options.appliedOptions.contains(option)) {
      options.appliedOptions.add(option);
    }
  }

  public static String normalizePath(String path) {
    return path == null ? null : path.replace('\\', '/');
  }

  public static String getDirectory(String path) {
    return path == null ? null : new File(path).getParent();
  }

  /** A relative path taken against a directory (a null directory leaves it as it is). */
  public static String resolvePath(ExecContext context, String directory, String path) {
    if (path == null || directory == null || new File(path).isAbsolute()) {
      return path;
    }
    return new File(directory, path).getPath();
  }

  /** A path whose "[item.attr]" parts are replaced by values of the given item. */
  public static String resolvePath(String path, Item vars) throws AttributeException {
    return expandFileName(path, vars);
  }

  public static String expandFileName(String name, Item vars) throws AttributeException {
    return TagExpression.expand(name, vars, null);
  }

  /** "~" at the start of a path is the user's home folder. */
  public static String resolveHome(ExecContext context, String path) {
    return path != null && path.startsWith("~") ? System.getProperty("user.home") + path.substring(1) : path;
  }

  /** The item's values as "name=value&..." (URL-encoded). */
  public static String toQueryString(Item item) throws AttributeException {
    StringBuilder sb = new StringBuilder();
    try {
      for (Object n : item.getNames()) {
        for (Object v : item.getValues((String) n, false)) {
          sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode((String) n, "UTF-8"))
              .append('=').append(URLEncoder.encode(String.valueOf(v), "UTF-8"));
        }
      }
    } catch (java.io.UnsupportedEncodingException e) {
      throw new AttributeException("rsb:url", e.getMessage(), e);
    }
    return sb.toString();
  }

  /** Feeds read over HTTP are not supported by the driver. */
  public static FileReader createReader(String httpUrl, String source) throws AttributeException {
    throw new AttributeException("rsb:feed", "Reading the feed " + source + " is not supported by this driver.");
  }

  public static FileReader createContextReader(ExecContext context, String httpUrl, String source) throws AttributeException {
    return createReader(httpUrl, source);
  }

  /** A script kept as a classpath resource. */
  public static String readResourceSource(String path) throws AttributeException {
    java.io.InputStream in = NameUtil.class.getClassLoader().getResourceAsStream(path.startsWith("/") ? path.substring(1) : path);
    if (in == null) {
      throw new AttributeException("rsb:parse", "The resource '" + path + "' does not exist.");
    }
    try (java.io.InputStream s = in) {
      return StringUtil.bytesToString(s.readAllBytes());
    } catch (java.io.IOException e) {
      throw new AttributeException("rsb:parse", e.getMessage(), e);
    }
  }

  /** A script inside a jar on the classpath. */
  public static String readJarSource(String path) throws AttributeException {
    return readResourceSource(path);
  }

  /** Scripts stored in a database are not supported by the driver. */
  public static String readDatabaseSource(ExecContext context, String location) throws AttributeException {
    throw new AttributeException("rsb:parse", "Loading the script '" + location + "' from a database is not supported.");
  }

  /** The driver has no template repository: no template is found by name. */
  public static Command findTemplate(ExecContext context, String name, String directory, String source) {
    return null;
  }

  public static Command findCompiledTemplate(ExecContext context, String name, String directory) {
    return null;
  }

  public static void checkUrl(String url) throws AttributeException {
    try {
      new java.net.URI(url).toURL();
    } catch (Exception e) {
      throw new AttributeException("rsb:url", "Invalid URL: '" + url + "'.", e);
    }
  }
}
