package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the Okta authn API and an Okta SAML app, over HTTPS on the loopback interface:
 * POST /api/v1/authn (a session token, or for an MFA user a state token and one OKTA TOTP
 * factor), POST /api/v1/authn/factors/totp/verify (pass code), GET /app/sso?sessionToken=...
 * (the sign-in page with a SAMLResponse form field), and POST /token, a SAML 2 bearer token
 * endpoint (RFC 7522) that exchanges an assertion it issued for an access token made by the given
 * issuer. Wrong logins get Okta's error JSON (errorCode, errorSummary).
 */
public class OktaStandIn {

  private final HttpsServer server;
  private final Map<String, String[]> users = new ConcurrentHashMap<>();
  private final Map<String, String> sessions = new ConcurrentHashMap<>();
  private final Map<String, String> states = new ConcurrentHashMap<>();
  private final Map<String, String> assertions = new ConcurrentHashMap<>();
  private final Function<String, String> issuer;

  /** issuer: the access token for a signed-in user name. */
  public OktaStandIn(SSLContext ssl, Function<String, String> issuer) throws IOException {
    this.issuer = issuer;
    server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext("/", this::handle);
  }

  /** A user; a non-null pass code means the user signs in with MFA (an OKTA TOTP factor). */
  public OktaStandIn user(String name, String password, String passCode) {
    users.put(name, new String[] {password, passCode});
    return this;
  }

  public OktaStandIn start() {
    server.start();
    return this;
  }

  public void stop() {
    server.stop(0);
  }

  public String base() {
    return "https://localhost:" + server.getAddress().getPort();
  }

  private void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      if (path.equals("/api/v1/authn")) {
        String[] user = users.get(json(body, "username"));
        if (user == null || !user[0].equals(json(body, "password"))) {
          send(ex, 401, "application/json", "{\"errorCode\":\"E0000004\",\"errorSummary\":\"Authentication failed\"}");
        } else if (user[1] == null) {
          send(ex, 200, "application/json", success(json(body, "username")));
        } else {
          String state = "st" + UUID.randomUUID();
          states.put(state, json(body, "username"));
          send(ex, 200, "application/json", "{\"status\":\"MFA_REQUIRED\",\"stateToken\":\"" + state + "\",\"_embedded\":{\"factors\":[{\"id\":\"totp\","
              + "\"factorType\":\"token:software:totp\",\"provider\":\"OKTA\",\"_links\":{\"verify\":{\"href\":\"" + base() + "/api/v1/authn/factors/totp/verify\"}}}]}}");
        }
      } else if (path.equals("/api/v1/authn/factors/totp/verify")) {
        String name = states.get(json(body, "stateToken"));
        String code = json(body, "passCode");
        if (name == null) {
          send(ex, 403, "application/json", "{\"errorCode\":\"E0000011\",\"errorSummary\":\"Invalid token provided\"}");
        } else if (code == null || code.isEmpty()) {
          send(ex, 200, "application/json", "{\"status\":\"MFA_CHALLENGE\",\"stateToken\":\"" + json(body, "stateToken") + "\"}");
        } else if (!code.equals(users.get(name)[1])) {
          send(ex, 403, "application/json", "{\"errorCode\":\"E0000068\",\"errorSummary\":\"Invalid Passcode/Answer\"}");
        } else {
          states.remove(json(body, "stateToken"));
          send(ex, 200, "application/json", success(name));
        }
      } else if (path.equals("/app/sso")) {
        String query = ex.getRequestURI().getRawQuery();
        String token = query == null || !query.startsWith("sessionToken=") ? null : URLDecoder.decode(query.substring(13), StandardCharsets.UTF_8);
        String name = token == null ? null : sessions.remove(token);
        if (name == null) {
          send(ex, 403, "text/html", "<html><body>Sign-in required</body></html>");
          return;
        }
        String id = "_" + UUID.randomUUID();
        String saml = "<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\"><saml:Assertion xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\""
            + id + "\"><saml:Subject><saml:NameID>" + name + "</saml:NameID></saml:Subject></saml:Assertion></samlp:Response>";
        assertions.put(id, name);
        String value = Base64.getEncoder().encodeToString(saml.getBytes(StandardCharsets.UTF_8)).replace("+", "&#x2b;").replace("=", "&#x3d;");
        send(ex, 200, "text/html", "<html><body><form method=\"post\" action=\"" + base() + "/saml\"><input name=\"SAMLResponse\" type=\"hidden\" value=\""
            + value + "\"/></form></body></html>");
      } else if (path.equals("/token")) {
        Map<String, String> form = new ConcurrentHashMap<>();
        for (String pair : body.split("&")) {
          int at = pair.indexOf('=');
          if (at > 0) {
            form.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
          }
        }
        String name = null;
        if ("urn:ietf:params:oauth:grant-type:saml2-bearer".equals(form.get("grant_type")) && form.get("assertion") != null) {
          String xml = new String(Base64.getUrlDecoder().decode(form.get("assertion")), StandardCharsets.UTF_8);
          Matcher m = Pattern.compile("ID=\"([^\"]+)\"").matcher(xml);
          name = m.find() ? assertions.remove(m.group(1)) : null;
        }
        if (name == null) {
          send(ex, 400, "application/json", "{\"error\":\"invalid_grant\",\"error_description\":\"The assertion was not issued here.\"}");
        } else {
          send(ex, 200, "application/json", "{\"access_token\":\"" + issuer.apply(name) + "\",\"token_type\":\"Bearer\",\"expires_in\":3600}");
        }
      } else {
        send(ex, 404, "text/plain", "Not Found");
      }
    } finally {
      ex.close();
    }
  }

  private String success(String name) {
    String token = "sess" + UUID.randomUUID();
    sessions.put(token, name);
    return "{\"status\":\"SUCCESS\",\"sessionToken\":\"" + token + "\",\"expiresAt\":\"2099-01-01T00:00:00.000Z\"}";
  }

  /** A top-level string member of a flat JSON body. */
  private static String json(String body, String name) {
    Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
    return m.find() ? m.group(1) : null;
  }

  private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
    byte[] body = text.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().add("Content-Type", type);
    ex.sendResponseHeaders(status, body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }
}
