package GalsaVex;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** The Azure Storage settings: which scheme authenticates a request, the endpoint, and Shared Key signing. */
public final class AzureSettings {

  /** The storage service version the requests ask for. */
  public static final String VERSION = "2021-08-06";

  private AzureSettings() {
  }

  /**
   * Whether the scheme authenticates: the AuthScheme names it when AuthScheme names a known scheme,
   * otherwise its credential is given.
   */
  public static boolean isSchemeSelected(boolean hasAuthScheme, String scheme, String authScheme, String value) {
    return hasAuthScheme ? scheme.equalsIgnoreCase(authScheme) : !StringUtil.isEmpty(value);
  }

  public static boolean isAnySchemeSelected(boolean hasAuthScheme, String[] schemes, String authScheme, String value) {
    for (String scheme : schemes) {
      if (isSchemeSelected(hasAuthScheme, scheme, authScheme, value)) {
        return true;
      }
    }
    return false;
  }

  public static void requireValue(String value, String name) {
    if (StringUtil.isEmpty(value)) {
      throw ErrorFactory.configurationError("The " + name + " connection property is required for this AuthScheme.");
    }
  }

  /** The host suffix of the AzureEnvironment (".core.windows.net" for GLOBAL). */
  public static String getEndpoint(String environment) {
    return AzureEndpoints.suffixFor(environment);
  }

  /** The date of a request as Azure Storage asks (x-ms-date). */
  public static String now() {
    return DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).format(ZonedDateTime.now(ZoneOffset.UTC));
  }

  /**
   * The Authorization header of a request signed with the account's Shared Key: the standard
   * fields, the x-ms- headers and the resource (account, URL path, sorted query values).
   */
  public static String sharedKey(String account, String key, String method, String url, Map<String, String> headers, long length, String contentType) {
    Map<String, String> h = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    h.putAll(headers);
    StringBuilder sts = new StringBuilder(method.toUpperCase()).append('\n');
    for (String name : new String[] {"Content-Encoding", "Content-Language", "Content-Length", "Content-MD5", "Content-Type", "Date",
        "If-Modified-Since", "If-Match", "If-None-Match", "If-Unmodified-Since", "Range"}) {
      String v = name.equals("Content-Length") ? (length > 0 ? String.valueOf(length) : "") : name.equals("Content-Type") ? StringUtil.nvl(contentType, "") : StringUtil.nvl(h.get(name), "");
      sts.append(v).append('\n');
    }
    TreeMap<String, String> ms = new TreeMap<>();
    h.forEach((k, v) -> {
      if (k.toLowerCase().startsWith("x-ms-")) {
        ms.put(k.toLowerCase(), v.trim());
      }
    });
    ms.forEach((k, v) -> sts.append(k).append(':').append(v).append('\n'));
    URI uri = URI.create(url);
    sts.append('/').append(account).append(StringUtil.isEmpty(uri.getRawPath()) ? "/" : uri.getRawPath());
    TreeMap<String, TreeMap<String, String>> query = new TreeMap<>();
    if (uri.getRawQuery() != null) {
      for (String pair : uri.getRawQuery().split("&")) {
        int eq = pair.indexOf('=');
        String k = StringUtil.unescape(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase();
        String v = eq < 0 ? "" : StringUtil.unescape(pair.substring(eq + 1));
        query.computeIfAbsent(k, x -> new TreeMap<>()).put(v, v);
      }
    }
    query.forEach((k, v) -> sts.append('\n').append(k).append(':').append(String.join(",", v.keySet())));
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(StringUtil.decodeBase64(key), "HmacSHA256"));
      return "SharedKey " + account + ":" + java.util.Base64.getEncoder().encodeToString(mac.doFinal(sts.toString().getBytes(StandardCharsets.UTF_8)));
    } catch (IllegalArgumentException e) {
      throw ErrorFactory.configurationError("The AzureAccessKey is not a valid Base-64 string.");
    } catch (Exception e) {
      throw ErrorFactory.wrap(e);
    }
  }
}
