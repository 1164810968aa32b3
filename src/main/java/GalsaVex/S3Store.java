package GalsaVex;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The Amazon S3 store of one bucket (S3Client, Signature Version 4). AuthScheme AwsRootKeys
 * (AWSAccessKey/AWSSecretKey or AccessKey/SecretKey), AwsTempCredentials (with AWSSessionToken),
 * AwsCredentialsFile (AWSCredentialsFile, AWSCredentialsFileProfile) or AwsEC2Roles (the ambient
 * credentials of S3Connector). AWSRegion (or Region) picks the endpoint; StorageBaseURL names an
 * S3-like service instead (path-style); else UseVirtualHosting decides the style.
 */
class S3Store implements ConnectionHandle {

  private final ConnectRequest config;
  private final ErrorHolder sink;
  private final String bucket;
  private final boolean ambient;
  private final S3Client client;

  S3Store(ConnectRequest request, ErrorHolder sink) throws AttributeException {
    this.config = request;
    this.sink = sink;
    this.bucket = request.getProperty("BucketName");
    String scheme = StringUtil.nvl(request.getParam("AuthScheme"), "").trim();
    this.ambient = scheme.equalsIgnoreCase("AwsEC2Roles");
    this.client = new S3Client(new S3Connector(request.getConnection()));
    if (!ambient) {
      String access = StringUtil.coalesce(request.getParam("AWSAccessKey"), request.getParam("AccessKey"));
      String secret = StringUtil.coalesce(request.getParam("AWSSecretKey"), request.getParam("SecretKey"));
      if (scheme.equalsIgnoreCase("AwsCredentialsFile")) {
        String[] keys = readCredentialsFile(request);
        access = keys[0];
        secret = keys[1];
        client.applyOption("SessionToken=" + StringUtil.nvl(keys[2], ""));
      } else if (scheme.equalsIgnoreCase("AwsTempCredentials")) {
        AzureSettings.requireValue(request.getParam("AWSSessionToken"), "AWSSessionToken");
        client.applyOption("SessionToken=" + request.getParam("AWSSessionToken"));
      } else if (!scheme.isEmpty() && !scheme.equalsIgnoreCase("AwsRootKeys") && !scheme.equalsIgnoreCase("NONE")) {
        throw ErrorFactory.configurationError("AuthScheme '" + scheme + "' is not available for Amazon S3 in this driver.");
      }
      if (StringUtil.isEmpty(access) || StringUtil.isEmpty(secret)) {
        throw ErrorFactory.configurationError("AWSAccessKey and AWSSecretKey are required to connect to Amazon S3.");
      }
      client.setAccessKey(access);
      client.setSecretKey(secret);
    }
    client.setRegion(StringUtil.coalesce(request.getParam("Region"), StringUtil.coalesce(request.getParam("AWSRegion"), "NORTHERNVIRGINIA")));
    String base = request.getParam("StorageBaseURL");
    if (!StringUtil.isEmpty(base)) {
      client.setBaseUrl(base);
    }
    client.setVirtualHosting(StringUtil.toBoolean(request.getParam("UseVirtualHosting"), true));
    client.setTimeout(StringUtil.toInt(request.getParam("Timeout"), 60) * 1000);
    for (String name : new String[] {"SSLServerCert", "ProxyServer", "ProxyPort", "ProxyUser", "ProxyPassword", "ProxyAutoDetect"}) {
      if (!StringUtil.isEmpty(request.getParam(name))) {
        client.applyOption(name + "=" + request.getParam(name));
      }
    }
  }

  /** The access key, secret key and session token of the profile in the credentials file. */
  private static String[] readCredentialsFile(ConnectRequest request) throws AttributeException {
    String file = StringUtil.coalesce(request.getParam("AWSCredentialsFile"), System.getProperty("user.home") + "/.aws/credentials");
    String profile = StringUtil.coalesce(request.getParam("AWSCredentialsFileProfile"), "default");
    String[] keys = new String[3];
    String section = null;
    try {
      for (String line : Files.readAllLines(new File(file).toPath())) {
        line = line.trim();
        if (line.startsWith("[") && line.endsWith("]")) {
          section = line.substring(1, line.length() - 1).trim();
        } else if (profile.equals(section) && line.contains("=")) {
          String name = line.substring(0, line.indexOf('=')).trim().toLowerCase();
          String value = line.substring(line.indexOf('=') + 1).trim();
          int i = name.equals("aws_access_key_id") ? 0 : name.equals("aws_secret_access_key") ? 1 : name.equals("aws_session_token") ? 2 : -1;
          if (i >= 0) {
            keys[i] = value;
          }
        }
      }
    } catch (java.io.IOException e) {
      throw ErrorFactory.configurationError("The AWSCredentialsFile '" + file + "' cannot be read: " + StringUtil.describe(e));
    }
    if (keys[0] == null || keys[1] == null) {
      throw ErrorFactory.configurationError("The profile '" + profile + "' of the AWSCredentialsFile '" + file + "' has no aws_access_key_id and aws_secret_access_key.");
    }
    return keys;
  }

  private static String key(PathEntry entry) {
    return PathNormalizer.trim(PathNormalizer.normalize(StringUtil.nvl(entry.getPath(), "")));
  }

  private AttributeException translate(PathEntry entry, AttributeException e) {
    String status = DbErrors.getStatusCode(e);
    String where = "s3://" + bucket + "/" + key(entry);
    if ("404".equals(status)) {
      return ErrorFactory.notFound(where, e);
    }
    if ("403".equals(status) || "401".equals(status)) {
      return new AuthException(ErrorFactory.ACCESS_DENIED, status, "Amazon S3 refused the request for '" + where
          + "': check the AWS access key and secret key, and the object's permissions. " + e.getMessage(), e);
    }
    return e;
  }

  public InputFile getObject(PathEntry entry) throws AttributeException {
    String key = key(entry);
    try {
      if (key.isEmpty()) {
        client.list(bucket, null, "/", 1);
        return InputFile.directory();
      }
      if (client.exists(bucket, key)) {
        return InputFile.file();
      }
      return client.list(bucket, key + "/", "/", 1).isEmpty() ? InputFile.notFound() : InputFile.directory();
    } catch (AttributeException e) {
      throw translate(entry, e);
    }
  }

  /** Downloads the object into the sink; a missing key or a folder is refused first. */
  public void download(PathEntry entry) throws AttributeException {
    String where = "s3://" + bucket + "/" + key(entry);
    sink.start("GET " + where);
    if (ambient) {
      byte[] data = new S3Connector(config.getConnection()).download(where);
      try {
        sink.write(data, 0, data.length);
      } catch (java.io.IOException e) {
        throw ErrorFactory.wrap(e);
      }
      return;
    }
    InputFile stat = getObject(entry);
    if (!stat.exists()) {
      throw ErrorFactory.notFound(where, null);
    }
    if (!stat.isFile()) {
      throw ErrorFactory.notAFile(where, null);
    }
    try {
      client.get(bucket, key(entry), sink);
    } catch (AttributeException e) {
      throw translate(entry, e);
    }
  }

  public FileList getMetadata(PathEntry entry) throws AttributeException {
    String key = key(entry);
    FileList list = EntryListFactory.create(config);
    try {
      for (String[] item : client.list(bucket, key.isEmpty() ? null : key + "/", "/", 0)) {
        String name = item[0].replaceAll("/+$", "");
        long modified = item[2] == null ? -1 : java.time.Instant.parse(item[2]).toEpochMilli();
        list.add(new PathEntry(config.getAuthType(), item[0], name.substring(name.lastIndexOf('/') + 1), item[1].equals("file"), modified));
      }
    } catch (AttributeException e) {
      throw translate(entry, e);
    }
    return list;
  }

  public void clearAll() {
  }

  public FileInfo delete(PathEntry entry) {
    try {
      client.delete(bucket, key(entry));
      return FileInfo.success();
    } catch (Exception e) {
      return FileInfo.failure(e);
    }
  }

  public void putObject(PathEntry entry, InputStream data) throws AttributeException {
    throw ErrorFactory.writeNotSupported();
  }

  public void close() {
  }
}
