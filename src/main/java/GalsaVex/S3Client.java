package GalsaVex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An Amazon S3 REST client with Signature Version 4 signing. The endpoint is the region's
 * (virtual-hosted or path-style), or a base URL (setBaseUrl: an S3-like service, always
 * path-style). Credentials are set directly, through the SessionToken option, or read from the
 * instance metadata service (readResponse/setResponse) when UseEC2RoleCreds is set. Options are
 * "Name=value" strings (applyOption); Timeout is in milliseconds.
 */
public class S3Client {

  /** AWSRegion names and their region codes. */
  private static final String REGIONS = "OHIO=us-east-2,NORTHERNVIRGINIA=us-east-1,NORTHERNCALIFORNIA=us-west-1,OREGON=us-west-2,"
      + "CAPETOWN=af-south-1,HONGKONG=ap-east-1,TAIPEI=ap-east-2,HYDERABAD=ap-south-2,JAKARTA=ap-southeast-3,MALAYSIA=ap-southeast-5,"
      + "MELBOURNE=ap-southeast-4,MUMBAI=ap-south-1,NEWZEALAND=ap-southeast-6,OSAKA=ap-northeast-3,SEOUL=ap-northeast-2,"
      + "SINGAPORE=ap-southeast-1,SYDNEY=ap-southeast-2,THAILAND=ap-southeast-7,TOKYO=ap-northeast-1,CENTRAL=ca-central-1,"
      + "CALGARY=ca-west-1,BEIJING=cn-north-1,NINGXIA=cn-northwest-1,FRANKFURT=eu-central-1,IRELAND=eu-west-1,LONDON=eu-west-2,"
      + "MILAN=eu-south-1,PARIS=eu-west-3,SPAIN=eu-south-2,STOCKHOLM=eu-north-1,ZURICH=eu-central-2,TELAVIV=il-central-1,"
      + "MEXICOCENTRAL=mx-central-1,BAHRAIN=me-south-1,UAE=me-central-1,SAOPAULO=sa-east-1,GOVCLOUDEAST=us-gov-east-1,"
      + "GOVCLOUDWEST=us-gov-west-1,ISOLATEDUSEAST=us-iso-east-1,ISOLATEDUSEASTB=us-isob-east-1,ISOLATEDUSEASTF=us-isof-east-1,"
      + "ISOLATEDUSSOUTHF=us-isof-south-1,ISOLATEDUSWEST=us-iso-west-1,ISOLATEDEUWEST=eu-isoe-west-1";
  private static final String EMPTY_HASH = "e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855";
  private static final String IMDS = "http://169.254.169.254";

  private final DataListener listener;
  private final Map<String, String> options = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  private String accessKey;
  private String secretKey;
  private String region = "us-east-1";
  private String baseUrl;
  private boolean virtualHosting = true;
  private String bucket;
  private String path;
  private String service = "s3";
  private boolean enabled;
  private int retryCount;

  public S3Client(DataListener listener) {
    this.listener = listener;
  }

  /** The region: an AWSRegion name (NORTHERNVIRGINIA) or a region code (us-east-1). */
  public static String regionCode(String name) {
    for (String pair : REGIONS.split(",")) {
      if (pair.substring(0, pair.indexOf('=')).equalsIgnoreCase(name.trim())) {
        return pair.substring(pair.indexOf('=') + 1);
      }
    }
    return name.trim().toLowerCase();
  }

  /** "Name=value" sets an option and returns ""; "Name" returns its value. */
  public String applyOption(String option) {
    int eq = option.indexOf('=');
    if (eq < 0) {
      return options.get(option.trim());
    }
    options.put(option.substring(0, eq).trim(), option.substring(eq + 1));
    return "";
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }

  public void setService(String service) {
    this.service = "AMAZON_S3".equalsIgnoreCase(service) ? "s3" : service;
  }

  public void setRegion(String region) {
    this.region = regionCode(region);
  }

  /** The URL of an S3-like service; requests are then path-style. */
  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl.replaceAll("/+$", "");
  }

  public void setVirtualHosting(boolean virtualHosting) {
    this.virtualHosting = virtualHosting;
  }

  public void setAccessKey(String accessKey) {
    this.accessKey = accessKey;
  }

  public void setSecretKey(String secretKey) {
    this.secretKey = secretKey;
  }

  public void setTimeout(int millis) {
    options.put("Timeout", String.valueOf(Math.max(1, millis / 1000)));
  }

  public void setFirewallServer(String v) {
    options.put("FirewallServer", v);
  }

  public void setFirewallType(String v) {
    options.put("FirewallType", v);
  }

  public void setFirewallUser(String v) {
    options.put("FirewallUser", v);
  }

  public void setFirewallPassword(String v) {
    options.put("FirewallPassword", v);
  }

  public void setFirewallPort(int v) {
    options.put("FirewallPort", String.valueOf(v));
  }

  public void setProxyAutoDetect(boolean v) {
    options.put("ProxyAutoDetect", String.valueOf(v));
  }

  public void setProxyAuthScheme(String v) {
    options.put("ProxyAuthScheme", v);
  }

  public void setProxySslType(String v) {
    options.put("ProxySSLType", v);
  }

  public void setProxyServer(String v) {
    options.put("ProxyServer", v);
  }

  public void setProxyUser(String v) {
    options.put("ProxyUser", v);
  }

  public void setProxyPassword(String v) {
    options.put("ProxyPassword", v);
  }

  public void setProxyPort(int v) {
    options.put("ProxyPort", String.valueOf(v));
  }

  /** The bucket, as s3://bucket. */
  public void setUri(String uri) {
    this.bucket = S3Uri.parse(uri).getBucket();
  }

  /** The key of the object execute() reads. */
  public void setPath(String path) {
    this.path = path;
  }

  /**
   * The instance role's credentials (JSON) from the instance metadata service when UseEC2RoleCreds
   * is set (IMDSv2 with a session token unless IMDSVersion=1); null otherwise.
   */
  public String readResponse() throws AttributeException {
    if (!StringUtil.toBoolean(options.get("UseEC2RoleCreds"), false)) {
      return null;
    }
    String token = null;
    if (!"1".equals(options.get("IMDSVersion"))) {
      RequestSettings r = settings(IMDS + "/latest/api/token");
      r.addHeader("X-aws-ec2-metadata-token-ttl-seconds", "21600");
      token = HttpExecutor.execute(new HttpClientConnection(r), "PUT").trim();
    }
    String roles = metadata("/latest/meta-data/iam/security-credentials/", token).trim();
    return metadata("/latest/meta-data/iam/security-credentials/" + roles.split("\\s+")[0], token);
  }

  private String metadata(String path, String token) throws AttributeException {
    RequestSettings r = settings(IMDS + path);
    if (token != null) {
      r.addHeader("X-aws-ec2-metadata-token", token);
    }
    return HttpExecutor.execute(new HttpClientConnection(r), "GET");
  }

  /** Takes the credentials of a readResponse answer (AccessKeyId, SecretAccessKey, Token). */
  public void setResponse(String response) throws AttributeException {
    if (StringUtil.isEmpty(response)) {
      return;
    }
    JsonDocument json = PathNormalizer.parseJson(response);
    json.seek("/json/AccessKeyId");
    accessKey = json.getValue();
    json.seek("/json/SecretAccessKey");
    secretKey = json.getValue();
    if (json.hasPath("/json/Token")) {
      json.seek("/json/Token");
      options.put("SessionToken", json.getValue());
    }
  }

  /** Downloads the object of setUri and setPath. */
  public byte[] execute() throws AttributeException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    get(bucket, path, out);
    listener.onData(0, out.size(), out.size(), out.toByteArray());
    return out.toByteArray();
  }

  /** Whether the object exists (a HEAD request). */
  public boolean exists(String bucket, String key) throws AttributeException {
    try {
      send("HEAD", bucket, key, new TreeMap<>(), null);
      return true;
    } catch (AuthException e) {
      if ("404".equals(e.getStatusCode())) {
        return false;
      }
      throw e;
    }
  }

  public void get(String bucket, String key, OutputStream out) throws AttributeException {
    send("GET", bucket, key, new TreeMap<>(), out);
  }

  public void delete(String bucket, String key) throws AttributeException {
    send("DELETE", bucket, key, new TreeMap<>(), null);
  }

  /**
   * The objects and folders under the prefix (ListObjectsV2), one level (delimiter "/") or all
   * (null), as {key, "file" or "folder", LastModified}; maxKeys > 0 stops after that many.
   */
  public List<String[]> list(String bucket, String prefix, String delimiter, int maxKeys) throws AttributeException {
    List<String[]> result = new ArrayList<>();
    String token = null;
    do {
      TreeMap<String, String> query = new TreeMap<>();
      query.put("list-type", "2");
      if (!StringUtil.isEmpty(prefix)) {
        query.put("prefix", prefix);
      }
      if (delimiter != null) {
        query.put("delimiter", delimiter);
      }
      if (maxKeys > 0) {
        query.put("max-keys", String.valueOf(maxKeys));
      }
      if (token != null) {
        query.put("continuation-token", token);
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      send("GET", bucket, "", query, out);
      Document doc;
      try {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
      } catch (Exception e) {
        throw ErrorFactory.create("The S3 listing is not valid XML: {0}", StringUtil.describe(e));
      }
      for (String[] tag : new String[][] {{"CommonPrefixes", "Prefix", "folder"}, {"Contents", "Key", "file"}}) {
        NodeList nodes = doc.getElementsByTagName(tag[0]);
        for (int i = 0; i < nodes.getLength(); i++) {
          Element e = (Element) nodes.item(i);
          NodeList modified = e.getElementsByTagName("LastModified");
          result.add(new String[] {e.getElementsByTagName(tag[1]).item(0).getTextContent(), tag[2],
              modified.getLength() > 0 ? modified.item(0).getTextContent() : null});
        }
      }
      NodeList next = doc.getElementsByTagName("NextContinuationToken");
      token = next.getLength() > 0 ? next.item(0).getTextContent() : null;
    } while (token != null && (maxKeys <= 0 || result.size() < maxKeys));
    return result;
  }

  private RequestSettings settings(String url) throws AttributeException {
    Item item = new Item();
    for (Map.Entry<String, String> e : options.entrySet()) {
      item.setValue(e.getKey(), e.getValue());
    }
    RequestSettings r = new RequestSettings(new RowWrapper(item), null);
    r.setUrl(url);
    return r;
  }

  /** Sends one signed request for the bucket and key; the body goes to out when given. */
  private void send(String method, String bucket, String key, TreeMap<String, String> query, OutputStream out) throws AttributeException {
    if (StringUtil.isEmpty(accessKey) || StringUtil.isEmpty(secretKey)) {
      throw ErrorFactory.configurationError("The AWS access key and secret key are required to connect to Amazon S3.");
    }
    String path = "/" + UrlUtils.encodePath(StringUtil.nvl(key, ""));
    String url;
    if (baseUrl != null) {
      url = baseUrl + "/" + bucket + path;
    } else if (virtualHosting) {
      url = "https://" + bucket + ".s3." + region + ".amazonaws.com" + path;
    } else {
      url = "https://s3." + region + ".amazonaws.com/" + bucket + path;
    }
    StringBuilder q = new StringBuilder();
    query.forEach((k, v) -> q.append(q.length() > 0 ? "&" : "").append(StringUtil.percentEncode(k)).append('=').append(StringUtil.percentEncode(v)));
    URI uri = URI.create(url + (q.length() > 0 ? "?" + q : ""));
    ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
    String amzDate = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").format(now);
    String date = amzDate.substring(0, 8);
    TreeMap<String, String> headers = new TreeMap<>();
    headers.put("host", uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : ""));
    headers.put("x-amz-content-sha256", EMPTY_HASH);
    headers.put("x-amz-date", amzDate);
    String sessionToken = options.get("SessionToken");
    if (!StringUtil.isEmpty(sessionToken) && !"null".equals(sessionToken)) {
      headers.put("x-amz-security-token", sessionToken);
    }
    StringBuilder canonical = new StringBuilder(method).append('\n').append(uri.getRawPath()).append('\n').append(q).append('\n');
    headers.forEach((k, v) -> canonical.append(k).append(':').append(v.trim()).append('\n'));
    String signed = String.join(";", headers.keySet());
    canonical.append('\n').append(signed).append('\n').append(EMPTY_HASH);
    String scope = date + "/" + region + "/" + service + "/aws4_request";
    String toSign = "AWS4-HMAC-SHA256\n" + amzDate + "\n" + scope + "\n" + hex(sha256(canonical.toString()));
    byte[] k = hmac(("AWS4" + secretKey).getBytes(StandardCharsets.UTF_8), date);
    k = hmac(hmac(hmac(k, region), service), "aws4_request");
    RequestSettings r = settings(uri.toString());
    headers.forEach((name, v) -> {
      if (!name.equals("host")) {
        r.addHeader(name, v);
      }
    });
    r.setAuthorization("AWS4-HMAC-SHA256 Credential=" + accessKey + "/" + scope + ", SignedHeaders=" + signed + ", Signature=" + hex(hmac(k, toSign)));
    HttpClientConnection connection = new HttpClientConnection(r);
    if (out != null) {
      connection.setOutput(out);
    }
    try {
      connection.execute(method);
      listener.onStatus(connection.getStatusCode());
    } catch (AuthException e) {
      listener.onError(StringUtil.toInt(e.getStatusCode(), 0), e.getMessage());
      throw e;
    }
  }

  private static byte[] sha256(String text) {
    try {
      return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    } catch (Exception e) {
      throw ErrorFactory.wrap(e);
    }
  }

  private static byte[] hmac(byte[] key, String text) {
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(key, "HmacSHA256"));
      return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    } catch (Exception e) {
      throw ErrorFactory.wrap(e);
    }
  }

  private static String hex(byte[] b) {
    StringBuilder sb = new StringBuilder();
    for (byte x : b) {
      sb.append(String.format("%02x", x));
    }
    return sb.toString();
  }
}
