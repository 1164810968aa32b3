package GalsaVex;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.common.SftpConstants;
import org.apache.sshd.sftp.common.SftpException;

/**
 * The "sftp" storage: DataSource sftp://host[:port]/path, read over an SftpConnection (User or
 * SSHUser, Password or SSHPassword, SSHAuthMode Public_Key with SSHClientCert).
 */
class SftpProvider extends StorageProvider implements DialectHooks {

  public static final SftpProvider INSTANCE = new SftpProvider();

  private SftpProvider() {
    super("sftp", "sftp://", false, false, false, false);
  }

  @Override
  public HashMap<String, String> parseUri(String uri) throws AttributeException {
    return FtpProvider.parseServerUri(uri, 22);
  }

  @Override
  protected ConnectionHandle createStore(ConnectRequest request, ErrorHolder sink) throws AttributeException {
    return new Store(new SftpConnection(request), request, sink);
  }

  /** The SFTP store. */
  static class Store implements ConnectionHandle {

    private final SftpConnection sftp;
    private final ConnectRequest settings;
    private final ErrorHolder sink;

    Store(SftpConnection sftp, ConnectRequest settings, ErrorHolder sink) {
      this.sftp = sftp;
      this.settings = settings;
      this.sink = sink;
    }

    private AttributeException translate(PathEntry path, IOException e) {
      if (e instanceof SftpException) {
        int status = ((SftpException) e).getStatus();
        if (status == SftpConstants.SSH_FX_NO_SUCH_FILE || status == SftpConstants.SSH_FX_NO_SUCH_PATH) {
          return ErrorFactory.notFound(path.getPath(), e);
        }
        if (status == SftpConstants.SSH_FX_PERMISSION_DENIED) {
          return ErrorFactory.accessDenied(path.getPath(), e);
        }
      }
      return ErrorFactory.wrap(e);
    }

    @Override
    public InputFile getObject(PathEntry path) throws AttributeException {
      try {
        return sftp.stat(path.getPath()).isDirectory() ? InputFile.directory() : InputFile.file();
      } catch (SftpException e) {
        if (e.getStatus() == SftpConstants.SSH_FX_NO_SUCH_FILE || e.getStatus() == SftpConstants.SSH_FX_NO_SUCH_PATH) {
          return InputFile.notFound();
        }
        throw translate(path, e);
      } catch (IOException e) {
        throw translate(path, e);
      }
    }

    @Override
    public void download(PathEntry path) throws AttributeException {
      try {
        if (sink != null) {
          sink.start("SFTP GET " + path.getPath());
        }
        sftp.download(path.getPath(), sink);
      } catch (IOException e) {
        throw translate(path, e);
      }
    }

    @Override
    public FileList getMetadata(PathEntry path) throws AttributeException {
      FileList list = EntryListFactory.create(settings);
      String base = path.getPath().endsWith("/") ? path.getPath() : path.getPath() + "/";
      try {
        for (SftpClient.DirEntry e : sftp.list(path.getPath())) {
          boolean dir = e.getAttributes().isDirectory();
          long time = e.getAttributes().getModifyTime() == null ? -1 : e.getAttributes().getModifyTime().toMillis();
          list.add(new PathEntry(settings.getAuthType(), base + e.getFilename() + (dir ? "/" : ""), e.getFilename(), !dir, time));
        }
      } catch (IOException e) {
        throw translate(path, e);
      }
      return list;
    }

    @Override
    public void clearAll() {
      if (sink != null) {
        sink.clear();
      }
    }

    @Override
    public FileInfo delete(PathEntry path) {
      try {
        sftp.remove(path.getPath(), path.isDirectory());
        return FileInfo.success();
      } catch (IOException e) {
        EntryListFactory.logFailure(settings.getConnectionContext(), e);
        return FileInfo.failure(translate(path, e));
      }
    }

    @Override
    public void putObject(PathEntry path, InputStream data) throws AttributeException {
      try {
        sftp.upload(path.getPath(), data);
      } catch (IOException e) {
        throw translate(path, e);
      }
    }

    @Override
    public void close() {
      if (sink != null) {
        sink.close();
      }
      sftp.close();
    }
  }
}
