package cdata.jdbc.access;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jwt.SignedJWT;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import no.nav.security.mock.oauth2.MockOAuth2Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.HttpFileServer;
import stubs.OktaStandIn;
import stubs.TlsFiles;

/**
 * OAuth and SSO tokens from the OAuth stand-in (mock-oauth2-server) and the Okta stand-in
 * reach a file on the HTTP stand-in, which accepts only bearer tokens the OAuth stand-in signed.
 */
class OAuthTest {

  @TempDir
  Path dir;

  MockOAuth2Server oauth;
  HttpFileServer files;
  String tokens;

  @BeforeEach
  void start() throws Exception {
    oauth = new MockOAuth2Server();
    oauth.start();
    AccessFiles.accdb(dir);
    files = new HttpFileServer(dir, bearerSignedBy(oauth), null).start();
    tokens = dir.resolve("oauth/OAuthSettings.txt").toString();
  }

  @AfterEach
  void stop() {
    files.stop();
    oauth.shutdown();
  }

  /** Accepts "Bearer <JWT>" whose signature checks with the key set of its issuer. */
  static Predicate<String> bearerSignedBy(MockOAuth2Server oauth) {
    return header -> {
      try {
        SignedJWT jwt = SignedJWT.parse(header.substring("Bearer ".length()));
        RSAKey key = (RSAKey) JWKSet.load(new URL(jwt.getJWTClaimsSet().getIssuer() + "/jwks")).getKeys().get(0);
        return header.startsWith("Bearer ") && jwt.verify(new RSASSAVerifier(key));
      } catch (Exception e) {
        return false;
      }
    };
  }

  Properties props(String... more) {
    Properties p = new Properties();
    p.setProperty("ConnectionType", "HTTP");
    p.setProperty("DataSource", "http://localhost:" + files.getPort() + "/shop.accdb");
    p.setProperty("TemporaryLocalFolder", dir.resolve("copy").toString());
    p.setProperty("OAuthSettingsLocation", tokens);
    p.setProperty("OAuthClientId", "app");
    p.setProperty("OAuthClientSecret", "app-secret");
    p.setProperty("OAuthAccessTokenURL", oauth.tokenEndpointUrl("default").toString());
    p.setProperty("OAuthAuthorizationURL", oauth.authorizationEndpointUrl("default").toString());
    p.setProperty("InitiateOAuth", "GETANDREFRESH");
    p.setProperty("Scope", "openid files");
    for (int i = 0; i < more.length; i += 2) {
      p.setProperty(more[i], more[i + 1]);
    }
    return p;
  }

  static int countCustomers(Properties p) throws SQLException {
    try (Connection c = DriverManager.getConnection("jdbc:access:", p); Statement s = c.createStatement();
        ResultSet rs = s.executeQuery("SELECT * FROM Customers")) {
      int n = 0;
      while (rs.next()) {
        n++;
      }
      return n;
    }
  }

  Properties saved() throws Exception {
    Properties saved = new Properties();
    try (FileInputStream in = new FileInputStream(tokens)) {
      saved.load(in);
    }
    return saved;
  }

  /** The code the OAuth stand-in hands the browser for an authorization URL (its redirect's "code"). */
  static String codeFor(String authorizationUrl) throws Exception {
    HttpResponse<String> r = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NEVER).build()
        .send(HttpRequest.newBuilder(URI.create(authorizationUrl)).build(), HttpResponse.BodyHandlers.ofString());
    String location = r.headers().firstValue("Location").orElseThrow();
    for (String pair : URI.create(location).getRawQuery().split("&")) {
      if (pair.startsWith("code=")) {
        return URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
      }
    }
    throw new AssertionError("no code in " + location);
  }

  /** The OAuth settings on a connection to a local file (the procedures need no remote file). */
  Properties local(String... more) {
    Properties p = props(more);
    p.setProperty("DataSource", dir.resolve("shop.accdb").toString());
    p.remove("ConnectionType");
    return p;
  }

  String authorizationUrl(String scheme) throws SQLException {
    try (Connection c = DriverManager.getConnection("jdbc:access:", local("AuthScheme", scheme, "CallbackURL", "http://localhost:1/cb", "Scope", "openid"));
        CallableStatement s = c.prepareCall("EXEC GetOAuthAuthorizationURL")) {
      ResultSet rs = s.executeQuery();
      assertTrue(rs.next());
      return rs.getString("URL");
    }
  }

  @Test
  void eachGrantGetsATokenThatReadsTheFile() throws Exception {
    // Client credentials, password, JWT bearer, Azure AD style client credentials.
    KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    Path key = dir.resolve("jwt.pem");
    Files.writeString(key, "-----BEGIN PRIVATE KEY-----\n" + Base64.getMimeEncoder().encodeToString(pair.getPrivate().getEncoded()) + "\n-----END PRIVATE KEY-----\n");
    String[][] grants = {
        {"AuthScheme", "OAuthClient"},
        {"AuthScheme", "OAuthPassword", "User", "ann", "Password", "pw", "OAuthPasswordGrantMode", "Basic"},
        {"AuthScheme", "OAuthJWT", "OAuthJWTCert", key.toString(), "OAuthJWTCertType", "PEMKEY_FILE", "OAuthJWTSubject", "ann"},
        {"AuthScheme", "AzureServicePrincipal", "AzureTenant", "tenant1", "OAuthAccessTokenURL", oauth.tokenEndpointUrl("tenant1").toString()},
    };
    for (String[] grant : grants) {
      Files.deleteIfExists(Path.of(tokens));
      assertEquals(AccessFiles.CUSTOMERS.length, countCustomers(props(grant)), grant[1]);
      assertFalse(saved().getProperty("OAuthAccessToken").isEmpty(), grant[1] + " token saved at OAuthSettingsLocation");
    }
    // Authorization code with PKCE, headless: the URL, then the verifier (the code).
    Files.deleteIfExists(Path.of(tokens));
    String url = authorizationUrl("OAuthPKCE");
    assertTrue(url.contains("code_challenge="), url);
    assertEquals(AccessFiles.CUSTOMERS.length, countCustomers(props("AuthScheme", "OAuthPKCE", "CallbackURL", "http://localhost:1/cb",
        "OAuthVerifier", codeFor(url))));
    assertFalse(saved().getProperty("OAuthRefreshToken", "").isEmpty());
    // Azure AD: the same code grant under its own scheme.
    Files.deleteIfExists(Path.of(tokens));
    url = authorizationUrl("AzureAD");
    assertEquals(AccessFiles.CUSTOMERS.length, countCustomers(props("AuthScheme", "AzureAD", "CallbackURL", "http://localhost:1/cb",
        "OAuthVerifier", codeFor(url))));
  }

  @Test
  void expiredTokenIsRefreshedAndSaved() throws Exception {
    String url = authorizationUrl("OAuth");
    assertEquals(AccessFiles.CUSTOMERS.length, countCustomers(props("AuthScheme", "OAuth", "CallbackURL", "http://localhost:1/cb", "OAuthVerifier", codeFor(url))));
    Properties first = saved();
    first.setProperty("OAuthTokenTimestamp", "1");
    first.setProperty("OAuthExpiresIn", "60");
    try (FileOutputStream out = new FileOutputStream(tokens)) {
      first.store(out, null);
    }
    assertEquals(AccessFiles.CUSTOMERS.length, countCustomers(props("AuthScheme", "OAuth", "InitiateOAuth", "REFRESH")));
    assertNotEquals(first.getProperty("OAuthAccessToken"), saved().getProperty("OAuthAccessToken"), "refreshed");
    assertNotEquals("1", saved().getProperty("OAuthTokenTimestamp"));
  }

  @Test
  void codeGrantThroughTheCallbackListener() throws Exception {
    int port;
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    String callback = "http://127.0.0.1:" + port + "/";
    // The test plays the browser: sign in at the OAuth stand-in, follow its redirect to the listener.
    CompletableFuture<Integer> browser = CompletableFuture.supplyAsync(() -> {
      try {
        String location = oauth.authorizationEndpointUrl("default") + "?client_id=app&response_type=code&scope=openid&state=s&redirect_uri=" + callback;
        String code = codeFor(location);
        for (int i = 0; i < 100; i++) {
          try {
            return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(callback + "?code=" + code + "&state=s")).build(),
                HttpResponse.BodyHandlers.ofString()).statusCode();
          } catch (java.io.IOException notYet) {
            Thread.sleep(100);
          }
        }
        return -1;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    assertEquals(AccessFiles.CUSTOMERS.length, countCustomers(props("AuthScheme", "OAuth", "CallbackURL", callback, "Timeout", "20")));
    assertEquals(200, browser.get());
  }

  @Test
  void proceduresReturnTheUrlAndTokens() throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:access:", local("AuthScheme", "OAuth", "CallbackURL", "http://localhost:1/cb", "Scope", "openid"))) {
      CallableStatement call = c.prepareCall("EXEC GetOAuthAuthorizationURL");
      call.setString("State", "s1");
      ResultSet rs = call.executeQuery();
      assertTrue(rs.next());
      String url = rs.getString("URL");
      assertTrue(url.startsWith(oauth.authorizationEndpointUrl("default").toString()) && url.contains("client_id=app") && url.contains("state=s1"), url);
      call = c.prepareCall("{call GetOAuthAccessToken}");
      call.setString("Verifier", codeFor(url));
      rs = call.executeQuery();
      assertTrue(rs.next());
      assertFalse(rs.getString("OAuthAccessToken").isEmpty());
      String refresh = rs.getString("OAuthRefreshToken");
      rs = c.createStatement().executeQuery("EXEC RefreshOAuthAccessToken @OAuthRefreshToken = '" + refresh + "'");
      assertTrue(rs.next());
      assertFalse(rs.getString("OAuthAccessToken").isEmpty());
      assertTrue(Integer.parseInt(rs.getString("ExpiresIn")) > 0);
    }
  }

  @Test
  void keycloakRefreshGivesATokenThatReadsTheFile() throws Exception {
    String url = oauth.authorizationEndpointUrl("realm1") + "?client_id=app&response_type=code&scope=openid&redirect_uri=http://localhost:1/cb";
    HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(oauth.tokenEndpointUrl("realm1").toString()))
        .header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString("grant_type=authorization_code&client_id=app&client_secret=s&redirect_uri=http://localhost:1/cb&code=" + codeFor(url)))
        .build(), HttpResponse.BodyHandlers.ofString());
    String refresh = r.body().replaceAll(".*\"refresh_token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
    assertEquals(AccessFiles.CUSTOMERS.length, countCustomers(props("AuthScheme", "Keycloak", "InitiateOAuth", "REFRESH", "OAuthRefreshToken", refresh,
        "KeycloakRealmURL", oauth.issuerUrl("realm1").toString(), "OAuthAccessTokenURL", "", "OAuthAuthorizationURL", "")));
  }

  @Test
  void oktaSignInWithAndWithoutMfaReadsTheFile() throws Exception {
    TlsFiles tls = TlsFiles.create(Files.createDirectories(dir.resolve("tls")));
    OktaStandIn okta = new OktaStandIn(tls.serverContext(), user -> oauth.issueToken("okta", user).serialize())
        .user("ann", "pw", null).user("bob", "pw2", "123456").start();
    try {
      String[] common = {"AuthScheme", "Okta", "SSOLoginURL", okta.base() + "/app/sso", "SSOExchangeURL", okta.base() + "/token", "SSLServerCert", "*"};
      assertEquals(AccessFiles.CUSTOMERS.length, countCustomers(props(concat(common, "User", "ann", "Password", "pw"))));
      Files.deleteIfExists(Path.of(tokens));
      assertEquals(AccessFiles.CUSTOMERS.length, countCustomers(props(concat(common, "User", "bob", "Password", "pw2",
          "SSOProperties", "MFAType=OktaVerify;MFAPassCode=123456"))));
      Files.deleteIfExists(Path.of(tokens));
      SQLException wrong = assertThrows(SQLException.class, () -> countCustomers(props(concat(common, "User", "ann", "Password", "nope"))));
      assertTrue(messages(wrong).contains("Authentication failed"), messages(wrong));
    } finally {
      okta.stop();
    }
  }

  /** The messages of the exception and its causes. */
  static String messages(Throwable t) {
    StringBuilder sb = new StringBuilder();
    for (; t != null; t = t.getCause()) {
      sb.append(t.getMessage()).append(" | ");
    }
    return sb.toString();
  }

  static String[] concat(String[] a, String... b) {
    String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
    System.arraycopy(b, 0, all, a.length, b.length);
    return all;
  }

  @Test
  void wrongClientSecretFailsClearly() throws Exception {
    // A token endpoint that checks the client secret (the OAuth stand-in accepts any).
    com.sun.net.httpserver.HttpServer strict = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
    strict.createContext("/token", ex -> {
      String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      byte[] body = (form.contains("client_secret=app-secret") ? "{\"access_token\":\"x\"}"
          : "{\"error\":\"invalid_client\",\"error_description\":\"Invalid client secret\"}").getBytes(StandardCharsets.UTF_8);
      ex.sendResponseHeaders(form.contains("client_secret=app-secret") ? 200 : 401, body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    strict.start();
    try {
      SQLException e = assertThrows(SQLException.class, () -> countCustomers(props("AuthScheme", "OAuthClient", "OAuthClientSecret", "wrong",
          "OAuthAccessTokenURL", "http://127.0.0.1:" + strict.getAddress().getPort() + "/token")));
      assertTrue(messages(e).contains("invalid_client"), messages(e));
    } finally {
      strict.stop(0);
    }
  }

  @Test
  void tokenRulesOfInitiateOAuth() {
    SQLException off = assertThrows(SQLException.class, () -> countCustomers(props("AuthScheme", "OAuthClient", "InitiateOAuth", "OFF")));
    assertTrue(messages(off).contains("OAuthAccessToken is required"), messages(off));
    SQLException refresh = assertThrows(SQLException.class, () -> countCustomers(props("AuthScheme", "OAuthClient", "InitiateOAuth", "REFRESH")));
    assertTrue(messages(refresh).contains("no OAuthRefreshToken"), messages(refresh));
  }

  @Test
  void passwordGrantSendsOAuthParamsEncodedOnce() throws Exception {
    // The stand-in refuses a resource that is not an absolute URI, as a twice-encoded one is.
    assertEquals(AccessFiles.CUSTOMERS.length, countCustomers(props("AuthScheme", "OAuthPassword", "User", "ann", "Password", "pw",
        "OAuthParams", "resource=https://files.example/")));
  }
}
