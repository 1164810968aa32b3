package cdata.jdbc.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;
import no.nav.security.mock.oauth2.MockOAuth2Server;
import no.nav.security.mock.oauth2.token.DefaultOAuth2TokenCallback;
import org.eclipse.jetty.util.component.AbstractLifeCycle;
import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStore;
import org.jclouds.blobstore.BlobStoreContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.AdlsGen2Server;
import stubs.AzuriteBlobs;
import stubs.DropboxServer;
import stubs.GcsServer;
import stubs.SharePointSoapServer;
import stubs.TlsFiles;

/**
 * An Access file on an Amazon S3, Azure Blob, ADLS Gen2, Dropbox, Google Cloud
 * Storage or SharePoint SOAP stand-in is downloaded to TemporaryLocalFolder and queried.
 */
class CloudStorageTest {

  private static final String ADLS_KEY = "c3RhbmRpbi1rZXktZm9yLWFkbHMtZ2VuMi10ZXN0cw==";

  @TempDir
  Path served;

  @TempDir
  Path local;

  private File file;

  @BeforeEach
  void file() throws Exception {
    file = AccessFiles.accdb(Files.createDirectories(served.resolve("folder")));
  }

  private Properties props(String dataSource, String... more) {
    Properties p = new Properties();
    p.setProperty("DataSource", dataSource);
    p.setProperty("TemporaryLocalFolder", local.toString());
    for (int i = 0; i < more.length; i += 2) {
      p.setProperty(more[i], more[i + 1]);
    }
    return p;
  }

  private void readCustomers(Properties p) throws SQLException {
    try (Connection c = DriverManager.getConnection("jdbc:access:", p); Statement s = c.createStatement();
        ResultSet rs = s.executeQuery("SELECT * FROM Customers")) {
      int n = 0;
      while (rs.next()) {
        assertEquals(AccessFiles.CUSTOMERS[n][1], rs.getString("Name"));
        n++;
      }
      assertEquals(AccessFiles.CUSTOMERS.length, n);
    }
  }

  private static String failure(Properties p) {
    SQLException e = assertThrows(SQLException.class, () -> {
      try (Connection c = DriverManager.getConnection("jdbc:access:", p); Statement s = c.createStatement()) {
        s.executeQuery("SELECT * FROM Customers").close();
      }
    });
    StringBuilder sb = new StringBuilder();
    for (Throwable t = e; t != null; t = t.getCause()) {
      sb.append(t.getMessage()).append(" | ");
    }
    return sb.toString();
  }

  @Test
  void amazonS3() throws Exception {
    BlobStore store = ContextBuilder.newBuilder("transient").credentials("id", "secret").build(BlobStoreContext.class).getBlobStore();
    store.createContainerInLocation(null, "shop");
    store.putBlob("shop", store.blobBuilder("folder/shop.accdb").payload(file).build());
    S3Proxy proxy = S3Proxy.builder().blobStore(store).endpoint(URI.create("http://127.0.0.1:0"))
        .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, "AKIDSTANDIN", "standin-secret")
        .ignoreUnknownHeaders(true).build();
    proxy.start();
    while (!AbstractLifeCycle.STARTED.equals(proxy.getState())) {
      Thread.sleep(10);
    }
    try {
      String base = "http://127.0.0.1:" + proxy.getPort();
      readCustomers(props("s3://shop/folder/shop.accdb", "ConnectionType", "Amazon S3", "StorageBaseURL", base,
          "AuthScheme", "AwsRootKeys", "AWSAccessKey", "AKIDSTANDIN", "AWSSecretKey", "standin-secret"));
      readCustomers(props("shop/folder/shop.accdb", "ConnectionType", "Amazon S3", "StorageBaseURL", base, "AWSRegion", "IRELAND",
          "AccessKey", "AKIDSTANDIN", "SecretKey", "standin-secret"));
      Path credentials = Files.writeString(served.resolve("credentials"),
          "[default]\naws_access_key_id = nobody\naws_secret_access_key = nothing\n\n[standin]\naws_access_key_id = AKIDSTANDIN\naws_secret_access_key = standin-secret\n");
      readCustomers(props("s3://shop/folder/shop.accdb", "ConnectionType", "Amazon S3", "StorageBaseURL", base,
          "AuthScheme", "AwsCredentialsFile", "AWSCredentialsFile", credentials.toString(), "AWSCredentialsFileProfile", "standin"));

      String wrong = failure(props("s3://shop/folder/shop.accdb", "ConnectionType", "Amazon S3", "StorageBaseURL", base,
          "AuthScheme", "AwsRootKeys", "AWSAccessKey", "AKIDSTANDIN", "AWSSecretKey", "wrong"));
      assertTrue(wrong.contains("Amazon S3 refused the request") && wrong.contains("403"), wrong);
      String missing = failure(props("s3://shop/folder/none.accdb", "ConnectionType", "Amazon S3", "StorageBaseURL", base,
          "AWSAccessKey", "AKIDSTANDIN", "AWSSecretKey", "standin-secret"));
      assertTrue(missing.contains("s3://shop/folder/none.accdb' was not found"), missing);
      // s3proxy checks the signature, which covers x-amz-security-token, and ignores the token itself.
      readCustomers(props("s3://shop/folder/shop.accdb", "ConnectionType", "Amazon S3", "StorageBaseURL", base,
          "AuthScheme", "AwsTempCredentials", "AWSAccessKey", "AKIDSTANDIN", "AWSSecretKey", "standin-secret", "AWSSessionToken", "session"));
      String noToken = failure(props("s3://shop/folder/shop.accdb", "ConnectionType", "Amazon S3", "StorageBaseURL", base,
          "AuthScheme", "AwsTempCredentials", "AWSAccessKey", "AKIDSTANDIN", "AWSSecretKey", "standin-secret"));
      assertTrue(noToken.contains("AWSSessionToken connection property is required"), noToken);
      String noKeys = failure(props("s3://shop/folder/shop.accdb", "ConnectionType", "Amazon S3", "StorageBaseURL", base));
      assertTrue(noKeys.contains("AWSAccessKey and AWSSecretKey are required"), noKeys);
    } finally {
      proxy.stop();
    }
  }

  /** The file on azurite: its URL, certificate and account, then the given settings. */
  private Properties blob(String dataSource, String... more) {
    Properties p = props(dataSource, more);
    p.setProperty("ConnectionType", "Azure Blob Storage");
    p.setProperty("StorageBaseURL", AzuriteBlobs.url());
    p.setProperty("SSLServerCert", AzuriteBlobs.CERT);
    p.setProperty("AzureStorageAccount", AzuriteBlobs.ACCOUNT);
    return p;
  }

  @Test
  void azureBlobStorage() throws Exception {
    assumeTrue(AzuriteBlobs.reachable() || System.getenv("CI") != null, "Azurite is not running on 127.0.0.1:10000 (.ci/run starts it)");
    AzuriteBlobs.createContainer("shop");
    AzuriteBlobs.putBlob("shop", "folder/shop.accdb", Files.readAllBytes(file.toPath()));
    readCustomers(blob("shop/folder/shop.accdb", "AuthScheme", "AccessKey", "AzureAccessKey", AzuriteBlobs.KEY));
    readCustomers(blob("/shop/folder/shop.accdb", "AuthScheme", "AzureStorageSAS", "AzureSharedAccessSignature", AzuriteBlobs.accountSas()));
    // AzureServicePrincipal: a client-credentials token from the OAuth stand-in, with the issuer and
    // audience that azurite checks (it does not check the signature).
    MockOAuth2Server oauth = new MockOAuth2Server();
    oauth.start();
    try {
      Function<String, Properties> servicePrincipal = tokens -> blob("shop/folder/shop.accdb", "AuthScheme", "AzureServicePrincipal",
          "AzureTenant", "tenant1", "OAuthClientId", "app", "OAuthClientSecret", "app-secret", "InitiateOAuth", "GETANDREFRESH",
          "OAuthAccessTokenURL", oauth.tokenEndpointUrl("tenant1").toString(), "OAuthSettingsLocation", local.resolve(tokens).toString());
      oauth.enqueueCallback(new DefaultOAuth2TokenCallback("tenant1", "app", "JWT", List.of("https://storage.azure.com"),
          Map.of("iss", "https://sts.windows.net/tenant1/")));
      readCustomers(servicePrincipal.apply("oauth.txt"));
      // The stand-in's own issuer is not an Azure AD one: azurite refuses that token.
      String refused = failure(servicePrincipal.apply("other.txt"));
      assertTrue(refused.contains("403") && refused.contains("AuthenticationFailed"), refused);
    } finally {
      oauth.shutdown();
    }

    String wrong = failure(blob("shop/folder/shop.accdb", "AzureAccessKey", ADLS_KEY));
    assertTrue(wrong.contains("InvalidAuthenticationInfo"), wrong);
    String missing = failure(blob("shop/folder/none.accdb", "AzureAccessKey", AzuriteBlobs.KEY));
    assertTrue(missing.contains("'/shop/folder/none.accdb' was not found"), missing);
    String noContainer = failure(blob("nobox/shop.accdb", "AzureAccessKey", AzuriteBlobs.KEY));
    assertTrue(noContainer.contains("container 'nobox' was not found"), noContainer);
  }

  @Test
  void azureDataLakeGen2() throws Exception {
    Files.createDirectories(served.resolve("fs"));
    Files.move(file.toPath(), served.resolve("fs").resolve("shop.accdb"));
    AdlsGen2Server http = new AdlsGen2Server(served, "acct", ADLS_KEY, "sv=2021-08-06&sig=standin", 2, null).start();
    TlsFiles tls = TlsFiles.create(Files.createTempDirectory(local, "tls"));
    AdlsGen2Server https = new AdlsGen2Server(served, "acct", ADLS_KEY, "sv=2021-08-06&sig=standin", 2, tls.serverContext()).start();
    try {
      readCustomers(props("abfs://fs/shop.accdb", "ConnectionType", "Azure Data Lake Storage Gen2", "StorageBaseURL", http.getUrl(),
          "AuthScheme", "AccessKey", "AzureStorageAccount", "acct", "AzureAccessKey", ADLS_KEY));
      readCustomers(props("abfs://fs@acct.dfs.core.windows.net/shop.accdb", "StorageBaseURL", http.getUrl(),
          "AuthScheme", "AzureStorageSAS", "AzureSharedAccessSignature", "?sv=2021-08-06&sig=standin"));
      readCustomers(props("abfss://fs/shop.accdb", "ConnectionType", "Azure Data Lake Storage Gen2 SSL", "StorageBaseURL", https.getUrl(),
          "SSLServerCert", tls.certificate.toString(), "AzureStorageAccount", "acct", "AzureAccessKey", ADLS_KEY));

      String wrong = failure(props("abfs://fs/shop.accdb", "StorageBaseURL", http.getUrl(), "AzureStorageAccount", "acct",
          "AzureAccessKey", "d3Jvbmcta2V5"));
      assertTrue(wrong.contains("Azure Data Lake Storage Gen2 refused the request") && wrong.contains("403"), wrong);
      String missing = failure(props("abfs://fs/none.accdb", "StorageBaseURL", http.getUrl(), "AzureStorageAccount", "acct",
          "AzureAccessKey", ADLS_KEY));
      assertTrue(missing.contains("'/none.accdb' was not found"), missing);
    } finally {
      http.stop();
      https.stop();
    }
  }

  @Test
  void dropbox() throws Exception {
    for (int i = 1; i <= 3; i++) {
      Files.writeString(served.resolve("folder").resolve("a" + i + ".txt"), "padding");
    }
    DropboxServer server = new DropboxServer(served, "dbx-token", 2).start();
    try {
      String base = "http://127.0.0.1:" + server.getPort();
      // shop.accdb sorts after a1..a3.txt, so the listing that finds it needs a second page.
      readCustomers(props("dropbox://folder/shop.accdb", "StorageBaseURL", base, "OAuthAccessToken", "dbx-token"));
      readCustomers(props("/folder/shop.accdb", "ConnectionType", "Dropbox", "StorageBaseURL", base, "OAuthAccessToken", "dbx-token",
          "IncludeDropboxTeamResources", "true"));

      String wrong = failure(props("dropbox://folder/shop.accdb", "StorageBaseURL", base, "OAuthAccessToken", "bad"));
      assertTrue(wrong.contains("Dropbox refused the access token") && wrong.contains("401"), wrong);
      String missing = failure(props("dropbox://folder/none.accdb", "StorageBaseURL", base, "OAuthAccessToken", "dbx-token"));
      assertTrue(missing.contains("'/folder/none.accdb' was not found"), missing);
    } finally {
      server.stop();
    }
  }

  @Test
  void googleCloudStorage() throws Exception {
    GcsServer server = new GcsServer(served, "gcs-token", 2).start();
    String base = "http://127.0.0.1:" + server.getPort();
    try {
      readCustomers(props("gs://folder/shop.accdb", "StorageBaseURL", base, "OAuthAccessToken", "gcs-token"));

      String wrong = failure(props("gs://folder/shop.accdb", "StorageBaseURL", base, "OAuthAccessToken", "bad"));
      assertTrue(wrong.contains("refused the credentials") && wrong.contains("Invalid Credentials"), wrong);
      String missing = failure(props("folder/none.accdb", "ConnectionType", "Google Cloud Storage", "StorageBaseURL", base,
          "OAuthAccessToken", "gcs-token"));
      assertTrue(missing.contains("'none.accdb' was not found"), missing);
    } finally {
      server.stop();
    }
  }

  @Test
  void sharePointSoap() throws Exception {
    Files.createDirectories(served.resolve("Shared Documents"));
    Files.move(file.toPath(), served.resolve("Shared Documents").resolve("shop.accdb"));
    SharePointSoapServer server = new SharePointSoapServer(served, "ann", "secret").start();
    try {
      readCustomers(props("Shared Documents/shop.accdb", "ConnectionType", "SharePoint SOAP", "StorageBaseURL", server.getSiteUrl(),
          "SharePointEdition", "SharePointOnPremise", "AuthScheme", "Basic", "User", "ann", "Password", "secret"));

      String wrong = failure(props("Shared Documents/shop.accdb", "ConnectionType", "SharePoint SOAP", "StorageBaseURL", server.getSiteUrl(),
          "SharePointEdition", "SharePointOnPremise", "AuthScheme", "Basic", "User", "ann", "Password", "wrong"));
      assertTrue(wrong.contains("401"), wrong);
      String missing = failure(props("Shared Documents/none.accdb", "ConnectionType", "SharePoint SOAP", "StorageBaseURL", server.getSiteUrl(),
          "SharePointEdition", "SharePointOnPremise", "AuthScheme", "Basic", "User", "ann", "Password", "secret"));
      assertTrue(missing.contains("none.accdb' was not found"), missing);
      // The edition is matched without case: the default SharePointOnline asks for online sign-in.
      String online = failure(props("Shared Documents/shop.accdb", "ConnectionType", "SharePoint SOAP", "StorageBaseURL", server.getSiteUrl(),
          "AuthScheme", "Basic", "User", "ann", "Password", "secret"));
      assertTrue(online.contains("SharePoint Online sign-in is not available"), online);
    } finally {
      server.stop();
    }
    assertFalse(local.resolve("none.accdb").toFile().exists(), "a failed download leaves no local file");
  }
}
