package GalsaVex;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.common.config.keys.FilePasswordProvider;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.util.io.resource.PathResource;
import org.apache.sshd.common.NamedResource;
import org.apache.sshd.common.util.security.SecurityUtils;
import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.client.SftpClientFactory;

/**
 * An SFTP session over Apache MINA SSHD's client: host, port, user, password and/or private key
 * (PEM or OpenSSH, a file or the key text), timeout, and "name=value" options. It connects on
 * first use; the subclass decides on the server's host key and receives log messages.
 */
abstract class SshSessionBase {

  /** SSHClientCertType values (AccessDriver's choices, in order) that name a private key. */
  static final int PEMKEY_FILE = 6;
  static final int PEMKEY_BLOB = 7;

  private String host = "";
  private int port = 22;
  private String user = "";
  private String password;
  private int certType = -1;
  private String cert;
  private String certPassword;
  private int timeout = 60;
  private boolean autoAccept;
  private final Map<String, String> options = new LinkedHashMap<>();
  private TraceListener listener;
  private SshClient client;
  private ClientSession session;
  private SftpClient sftp;

  public void setAutoAccept(boolean autoAccept) {
    this.autoAccept = autoAccept;
  }

  public void setHost(String host) {
    this.host = host;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /** The private key: its type (PEMKEY_FILE or PEMKEY_BLOB), the file or text, its password. */
  public void setClientCert(int type, String cert, String password, String subject) {
    this.certType = type;
    this.cert = cert;
    this.certPassword = password;
  }

  /** Seconds; 0 waits without limit. */
  public void setTimeout(int seconds) {
    this.timeout = seconds;
  }

  public void setListener(TraceListener listener) {
    this.listener = listener;
  }

  /** "name=value" sets an option (and returns ""); a bare name returns the option's value. */
  protected String lookupProperty(String config) {
    int eq = config.indexOf('=');
    if (eq < 0) {
      return options.get(config);
    }
    options.put(config.substring(0, eq).trim(), config.substring(eq + 1).trim());
    return "";
  }

  /** The value of the i-th option set. */
  protected String getFieldValueAt(int index) {
    List<String> values = new ArrayList<>(options.values());
    return index >= 0 && index < values.size() ? values.get(index) : null;
  }

  /** Reads "name=value" option lines. */
  public void loadStream(InputStream in) {
    try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
      for (String line; (line = r.readLine()) != null; ) {
        if (line.contains("=")) {
          lookupProperty(line);
        }
      }
    } catch (IOException e) {
      throw new ServerException("Reading SSH options failed: " + StringUtil.describe(e), e);
    }
  }

  public abstract void logMessage(int level, String message, String detail);

  public abstract void acceptHostKey(byte[] key, String type, String fingerprint, String publicKeyType, String comment, String dupMsg, boolean[] acceptedFlag);

  /** Ignores the names IgnoreEntries lists (such as "." and ".."). */
  protected boolean isIgnored(String name) {
    return StringUtil.containsValue(StringUtil.splitList(options.get("IgnoreEntries"), true), name, false);
  }

  /** The open SFTP channel, connecting and logging in first when needed. */
  protected SftpClient sftp() throws IOException {
    if (sftp != null && sftp.isOpen()) {
      return sftp;
    }
    close();
    int seconds = StringUtil.toInt(options.get("Timeout"), timeout);
    Duration wait = seconds > 0 ? Duration.ofSeconds(seconds) : Duration.ofDays(1);
    client = SshClient.setUpDefaultClient();
    client.setServerKeyVerifier((s, address, key) -> {
      boolean[] accepted = {autoAccept};
      acceptHostKey(key.getEncoded(), key.getAlgorithm(), KeyUtils.getFingerPrint(key), KeyUtils.getKeyType(key), "", "", accepted);
      return accepted[0];
    });
    client.start();
    logMessage(2, "Connecting to " + host + ":" + port + " as " + user, null);
    try {
      session = client.connect(user, host, port).verify(wait).getClientSession();
      if (cert != null) {
        for (KeyPair kp : loadKeys()) {
          session.addPublicKeyIdentity(kp);
        }
      }
      if (password != null) {
        session.addPasswordIdentity(password);
      }
      try {
        session.auth().verify(wait);
      } catch (IOException e) {
        throw new AuthException(0, null, "The SFTP login of user '" + user + "' to " + host + ":" + port + " failed: " + StringUtil.describe(e), e);
      }
      sftp = SftpClientFactory.instance().createSftpClient(session);
      if (listener != null) {
        listener.onTrace("SFTP session open: " + host + ":" + port);
      }
      return sftp;
    } catch (IOException | RuntimeException e) {
      close();
      throw e;
    }
  }

  private Iterable<KeyPair> loadKeys() throws IOException {
    FilePasswordProvider pwd = StringUtil.isEmpty(certPassword) ? FilePasswordProvider.EMPTY : FilePasswordProvider.of(certPassword);
    try {
      if (certType == PEMKEY_FILE) {
        PathResource file = new PathResource(Paths.get(cert));
        try (InputStream in = Files.newInputStream(file.getPath())) {
          return SecurityUtils.loadKeyPairIdentities(session, file, in, pwd);
        }
      }
      if (certType == PEMKEY_BLOB) {
        return SecurityUtils.loadKeyPairIdentities(session, NamedResource.ofName("SSHClientCert"),
            new ByteArrayInputStream(cert.getBytes(StandardCharsets.UTF_8)), pwd);
      }
    } catch (java.security.GeneralSecurityException e) {
      throw new IOException("The SSHClientCert key cannot be read: " + StringUtil.describe(e), e);
    }
    throw ErrorFactory.configurationError("SSHClientCertType must be PEMKEY_FILE or PEMKEY_BLOB for SFTP.");
  }

  /** Downloads the remote file to the stream. */
  public void download(String path, OutputStream out) throws IOException {
    try (InputStream in = sftp().read(path)) {
      in.transferTo(out);
    }
  }

  /** The attributes of a path (throws SftpException when it does not exist). */
  public SftpClient.Attributes stat(String path) throws IOException {
    return sftp().stat(path);
  }

  public List<SftpClient.DirEntry> list(String path) throws IOException {
    List<SftpClient.DirEntry> entries = new ArrayList<>();
    for (SftpClient.DirEntry e : sftp().readDir(path)) {
      if (!isIgnored(e.getFilename())) {
        entries.add(e);
      }
    }
    return entries;
  }

  public void remove(String path, boolean directory) throws IOException {
    if (directory) {
      sftp().rmdir(path);
    } else {
      sftp().remove(path);
    }
  }

  public void upload(String path, InputStream data) throws IOException {
    try (OutputStream out = sftp().write(path)) {
      data.transferTo(out);
    }
  }

  public void close() {
    try {
      if (sftp != null) {
        sftp.close();
      }
      if (session != null) {
        session.close();
      }
      if (client != null) {
        client.stop();
      }
    } catch (IOException e) {
      logMessage(1, "Closing the SFTP session failed", StringUtil.describe(e));
    } finally {
      sftp = null;
      session = null;
      client = null;
    }
  }
}
