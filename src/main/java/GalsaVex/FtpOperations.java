package GalsaVex;

import java.io.IOException;
import org.apache.commons.net.ftp.FTPFile;

/** The FTP store's download and listing over an FtpClient. */
final class FtpOperations {

  private FtpOperations() {
  }

  /** Downloads the file into the sink. */
  static void deleteEntry(FtpClient client, ErrorHolder sink, PathEntry path) throws IOException {
    if (sink != null) {
      sink.start("FTP RETR " + path.getPath());
    }
    client.retrieve(path.getPath(), sink);
  }

  /** The entries of a directory: names only (NLST) or with their kind and time (LIST). */
  static FileList listEntries(FtpClient client, ConnectRequest settings, ErrorHolder sink, String path, boolean isNlst) throws IOException {
    FileList list = EntryListFactory.create(settings);
    String dir = StringUtil.isEmpty(path) ? "/" : path;
    String base = dir.endsWith("/") ? dir : dir + "/";
    if (isNlst) {
      for (String name : client.listNames(dir)) {
        String leaf = name.substring(name.lastIndexOf('/') + 1);
        list.add(new PathEntry(settings.getAuthType(), base + leaf, leaf, true));
      }
      return list;
    }
    for (FTPFile f : client.list(dir)) {
      if (f == null || f.getName().equals(".") || f.getName().equals("..")) {
        continue;
      }
      long time = f.getTimestamp() == null ? -1 : f.getTimestamp().getTimeInMillis();
      list.add(new PathEntry(settings.getAuthType(), base + f.getName() + (f.isDirectory() ? "/" : ""), f.getName(), !f.isDirectory(), time));
    }
    return list;
  }
}
