package stubs;

import java.nio.file.Path;
import java.security.PublicKey;
import java.util.List;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * STAND-IN for an SFTP server (the driver's SFTP storage): the SFTP server of Apache MINA SSHD
 * (org.apache.sshd:sshd-sftp) started in the JVM on the loopback interface, one user with a
 * password and/or an authorized public key, rooted at a folder of real files. Start:
 * SftpStandIn.start(folder, user, password, publicKeyOrNull); DataSource
 * sftp://localhost:getPort()/name.
 */
public class SftpStandIn {

  private final SshServer server;

  private SftpStandIn(SshServer server) {
    this.server = server;
  }

  public static SftpStandIn start(Path root, String user, String password, PublicKey authorizedKey) throws Exception {
    SshServer sshd = SshServer.setUpDefaultServer();
    sshd.setHost("localhost");
    sshd.setPort(0);
    sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
    sshd.setPasswordAuthenticator((u, p, session) -> u.equals(user) && p.equals(password));
    sshd.setPublickeyAuthenticator((u, key, session) -> authorizedKey != null && u.equals(user) && KeyUtils.compareKeys(key, authorizedKey));
    sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
    sshd.setFileSystemFactory(new VirtualFileSystemFactory(root.toAbsolutePath()));
    sshd.start();
    return new SftpStandIn(sshd);
  }

  public int getPort() {
    return server.getPort();
  }

  public void stop() throws Exception {
    server.stop(true);
  }
}
