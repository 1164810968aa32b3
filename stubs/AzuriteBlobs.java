package stubs;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Locale;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * STAND-IN helper for Azure Blob Storage: the Azurite emulator (npm package azurite, started by
 * .ci/run on https://127.0.0.1:10000 with its well-known account devstoreaccount1 and the
 * certificate CERT). It tells whether Azurite is reachable, creates containers and uploads blobs
 * (signed with the account's Shared Key), and makes account SAS tokens.
 */
public class AzuriteBlobs {

  public static final String ACCOUNT = "devstoreaccount1";
  public static final String KEY = "Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==";
  public static final String HOST = "127.0.0.1";
  public static final int PORT = 10000;
  /** Azurite's certificate, made by .ci/run (the driver's SSLServerCert). */
  public static final String CERT = Path.of(".standins", "tls", "azurite.pem").toAbsolutePath().toString();

  /** The account's URL (the driver's StorageBaseURL). */
  public static String url() {
    return "https://" + HOST + ":" + PORT + "/" + ACCOUNT;
  }

  public static boolean reachable() {
    try (Socket s = new Socket()) {
      s.connect(new InetSocketAddress(HOST, PORT), 1000);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  /** Creates the container (an existing one is kept). */
  public static void createContainer(String container) throws Exception {
    int status = put("/" + container, "restype=container", new byte[0], null);
    if (status != 201 && status != 409) {
      throw new IllegalStateException("Azurite refused to create the container: HTTP " + status);
    }
  }

  public static void putBlob(String container, String name, byte[] data) throws Exception {
    int status = put("/" + container + "/" + name, null, data, "BlockBlob");
    if (status != 201) {
      throw new IllegalStateException("Azurite refused the blob: HTTP " + status);
    }
  }

  private static int put(String path, String query, byte[] data, String blobType) throws Exception {
    String date = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).format(ZonedDateTime.now(ZoneOffset.UTC));
    String type = blobType == null ? "" : "application/octet-stream";
    String headers = (blobType == null ? "" : "x-ms-blob-type:" + blobType + "\n") + "x-ms-date:" + date + "\nx-ms-version:2021-08-06\n";
    String resource = "/" + ACCOUNT + "/" + ACCOUNT + path + (query == null ? "" : "\n" + query.replace("=", ":"));
    String toSign = "PUT\n\n\n" + (data.length == 0 ? "" : data.length) + "\n\n" + type + "\n\n\n\n\n\n\n" + headers + resource;
    HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url() + path + (query == null ? "" : "?" + query)))
        .PUT(HttpRequest.BodyPublishers.ofByteArray(data)).header("x-ms-date", date).header("x-ms-version", "2021-08-06")
        .header("Authorization", "SharedKey " + ACCOUNT + ":" + sign(toSign));
    if (blobType != null) {
      b.header("x-ms-blob-type", blobType).header("Content-Type", type);
    }
    KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
    trust.load(null, null);
    try (InputStream in = Files.newInputStream(Path.of(CERT))) {
      trust.setCertificateEntry("azurite", CertificateFactory.getInstance("X.509").generateCertificate(in));
    }
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(trust);
    SSLContext tls = SSLContext.getInstance("TLS");
    tls.init(null, tmf.getTrustManagers(), null);
    return HttpClient.newBuilder().sslContext(tls).build().send(b.build(), HttpResponse.BodyHandlers.discarding()).statusCode();
  }

  /** An account SAS (blob service, read and list, valid until 2099). */
  public static String accountSas() throws Exception {
    String toSign = ACCOUNT + "\nrl\nb\nsco\n\n2099-01-01T00:00:00Z\n\nhttps,http\n2021-08-06\n\n";
    return "sv=2021-08-06&ss=b&srt=sco&sp=rl&se=2099-01-01T00%3A00%3A00Z&spr=https%2Chttp&sig="
        + java.net.URLEncoder.encode(sign(toSign), StandardCharsets.UTF_8);
  }

  private static String sign(String text) throws Exception {
    Mac mac = Mac.getInstance("HmacSHA256");
    mac.init(new SecretKeySpec(Base64.getDecoder().decode(KEY), "HmacSHA256"));
    return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
  }
}
