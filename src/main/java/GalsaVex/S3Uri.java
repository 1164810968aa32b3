package GalsaVex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** An s3://bucket/key URI. */
public final class S3Uri {

  public static final String PATTERN = "(?i)s3://([^/]+)(/.*)?";

  private final String bucket;
  private final String path;

  private S3Uri(String bucket, String path) {
    this.bucket = bucket;
    this.path = path;
  }

  public static boolean matches(String uri, String pattern) {
    return uri != null && uri.matches(pattern);
  }

  public static S3Uri parse(String uri) throws AttributeException {
    Matcher m = Pattern.compile(PATTERN).matcher(uri == null ? "" : uri.trim());
    if (!m.matches()) {
      throw ErrorFactory.configurationError("'" + uri + "' is not an s3://bucket/key URI.");
    }
    return new S3Uri(m.group(1), PathNormalizer.trim(StringUtil.nvl(m.group(2), "")));
  }

  /** The URI of the bucket, s3://bucket. */
  public String getUri() {
    return "s3://" + bucket;
  }

  public String getBucket() {
    return bucket;
  }

  /** The key of the object (no leading "/"). */
  public String getPath() {
    return path;
  }
}
