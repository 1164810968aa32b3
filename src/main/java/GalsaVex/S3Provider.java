package GalsaVex;

import java.util.HashMap;

/** The "amazon s3" storage: DataSource s3://bucket/folder/file.accdb (or bucket/folder/file.accdb), read by S3Store. */
class S3Provider extends StorageProvider implements DialectHooks {

  public static final S3Provider INSTANCE = new S3Provider();

  private S3Provider() {
    super("amazon s3", "s3://", false, false, false, false);
  }

  /** BucketName and the key (cdata_internal_absolute_path). */
  @Override
  public HashMap<String, String> parseUri(String uri) throws AttributeException {
    S3Uri s3 = S3Uri.parse(S3Uri.matches(uri, S3Uri.PATTERN) ? uri : "s3://" + PathNormalizer.trim(PathNormalizer.normalize(uri)));
    HashMap<String, String> parts = new HashMap<>();
    parts.put("BucketName", s3.getBucket());
    parts.put("cdata_internal_absolute_path", s3.getPath());
    return parts;
  }

  @Override
  protected ConnectionHandle createStore(ConnectRequest request, ErrorHolder sink) throws AttributeException {
    return new S3Store(request, sink);
  }
}
