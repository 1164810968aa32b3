package GalsaVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registry of dialects. The order of the register calls below is the order values() returns.
 */
public class EngineType {
   /**
    * Both collections must be declared above the constants. Static initialisers run top to bottom,
    * so register would otherwise find them null.
    */
   private static final List<AuthToken> registered = new ArrayList<AuthToken>();
   private static final HashMap<String, AuthToken> byName = new HashMap<>();

   private static AuthToken register(AuthToken fd) {
      registered.add(fd);
      // A later dialect with the same name replaces the earlier one in byName, but both stay in
      // values().
      byName.put(fd.getName(), fd);
      return fd;
   };

   public static AuthToken[] values() {
      // Returns a new array on each call, so changing it leaves the registry untouched.
      return registered.toArray(new AuthToken[0]);
   };

   public static AuthToken byName(String name) {
      // Returns null for an unregistered name; lookup is case-sensitive.
      return byName.get(name);
   }
   
   /*
    * The storages, one per ConnectionType; each is registered under its ConnectionType in lower
    * case. Those with no store in this driver are StorageKinds that are not available (refused by
    * DialectResolver). DIRECT, EMBEDDED, CLOUD and INTERNAL are kinds of file no setting selects:
    * they are not registered.
    */
   public static final AuthToken LOCAL = register(new StorageKind("local", "", true));
   public static final AuthToken AMAZON_S3 = register(S3Provider.INSTANCE);
   public static final AuthToken AZURE_BLOB = register(AzureBlobProvider.INSTANCE);
   public static final AuthToken ADLS_GEN2_HTTP = register(AzureDataLakeGen2.instance);
   public static final AuthToken ADLS_GEN2_HTTPS = register(AzureDataLakeSsl.INSTANCE);
   public static final AuthToken AZURE_FILE = register(new StorageKind("azure files", "", false));
   public static final AuthToken BOX = register(new StorageKind("box", "", false));
   public static final AuthToken DROPBOX = register(DropboxProvider.INSTANCE);
   public static final AuthToken FTP = register(FtpProvider.FTP);
   public static final AuthToken FTPS = register(FtpProvider.FTPS);
   public static final AuthToken GOOGLE_CLOUD_STORAGE = register(GcsProvider.INSTANCE);
   public static final AuthToken GOOGLE_DRIVE = register(new StorageKind("google drive", "", false));
   public static final AuthToken HDFS = register(HdfsProvider.HDFS);
   public static final AuthToken HDFS_SECURE = register(HdfsProvider.HDFS_SECURE);
   public static final AuthToken HTTP = register(HttpProtocolHandler.INSTANCE);
   public static final AuthToken HTTPS = register(HttpsHandler.INSTANCE);
   public static final AuthToken IBM_OBJECT_STORAGE = register(new StorageKind("ibm object storage source", "", false));
   public static final AuthToken ONEDRIVE = register(new StorageKind("onedrive", "", false));
   public static final AuthToken ONELAKE = register(new StorageKind("onelake", "", false));
   public static final AuthToken ORACLE_CLOUD = register(new StorageKind("oracle cloud storage", "", false));
   public static final AuthToken SFTP = register(SftpProvider.INSTANCE);
   public static final AuthToken SHAREPOINT_GRAPH = register(new StorageKind("sharepoint graph", "", false));
   public static final AuthToken SHAREPOINT_SOAP = register(SharePointSoapProvider.INSTANCE);
   public static final AuthToken SHAREPOINT_REST = register(new StorageKind("sharepoint rest v1", "", false));
   public static final AuthToken DIRECT = new StorageKind("direct", "", true);
   public static final AuthToken EMBEDDED = new StorageKind("embedded", "", true);
   public static final AuthToken CLOUD = new StorageKind("cloud", "", true);
   public static final AuthToken INTERNAL = new StorageKind("internal", "", true);
}
