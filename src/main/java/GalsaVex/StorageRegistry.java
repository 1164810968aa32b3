/*
 * Keeps a static, ordered list of storage providers and a name-to-provider map. Both are filled
 * while the class initializes, as each constant's initializer calls register. values returns the
 * list in registration order, and byName looks up a provider by its exact name.
 */
package GalsaVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registry of storage providers. The order of the register calls below is the order values() returns.
 */
public class StorageRegistry {
   /**
    * These must stay above the constants, because static initializers run in textual order and
    * register would otherwise find them null.
    */
   private static final List<StorageProvider> registered = new ArrayList<StorageProvider>();
   private static final HashMap<String, StorageProvider> byName = new HashMap<>();

   private static StorageProvider register(StorageProvider fd) {
      registered.add(fd);
      // A repeated name replaces the earlier provider in the map, but both stay in the list.
      byName.put(fd.getName(), fd);
      return fd;
   };

   public static StorageProvider[] values() {
      // Returns a new array on each call, so changing it does not change the registry.
      return registered.toArray(new StorageProvider[0]);
   };

   public static StorageProvider byName(String name) {
      // Case-sensitive lookup; unknown names, including the unregistered kinds, give null.
      return byName.get(name);
   }
   
   /*
    * The storages, one per ConnectionType; each is registered under its ConnectionType in lower
    * case. Those with no store in this driver are StorageKinds that are not available (refused by
    * StorageResolver). DIRECT, EMBEDDED, CLOUD and INTERNAL are kinds of file no setting selects:
    * they are not registered.
    */
   public static final StorageProvider LOCAL = register(new StorageKind("local", "", true));
   /**
    * Providers defined elsewhere are registered through their shared instances, and each one's
    * getName supplies its map key.
    */
   public static final StorageProvider AMAZON_S3 = register(S3Provider.INSTANCE);
   public static final StorageProvider AZURE_BLOB = register(AzureBlobProvider.INSTANCE);
   public static final StorageProvider ADLS_GEN2_HTTP = register(AzureDataLakeGen2.instance);
   public static final StorageProvider ADLS_GEN2_HTTPS = register(AzureDataLakeSsl.INSTANCE);
   public static final StorageProvider AZURE_FILE = register(new StorageKind("azure files", "", false));
   public static final StorageProvider BOX = register(new StorageKind("box", "", false));
   public static final StorageProvider DROPBOX = register(DropboxProvider.INSTANCE);
   public static final StorageProvider FTP = register(FtpProvider.FTP);
   public static final StorageProvider FTPS = register(FtpProvider.FTPS);
   public static final StorageProvider GOOGLE_CLOUD_STORAGE = register(GcsProvider.INSTANCE);
   public static final StorageProvider GOOGLE_DRIVE = register(new StorageKind("google drive", "", false));
   public static final StorageProvider HDFS = register(HdfsProvider.HDFS);
   public static final StorageProvider HDFS_SECURE = register(HdfsProvider.HDFS_SECURE);
   public static final StorageProvider HTTP = register(HttpProtocolHandler.INSTANCE);
   public static final StorageProvider HTTPS = register(HttpsHandler.INSTANCE);
   public static final StorageProvider IBM_OBJECT_STORAGE = register(new StorageKind("ibm object storage source", "", false));
   public static final StorageProvider ONEDRIVE = register(new StorageKind("onedrive", "", false));
   public static final StorageProvider ONELAKE = register(new StorageKind("onelake", "", false));
   public static final StorageProvider ORACLE_CLOUD = register(new StorageKind("oracle cloud storage", "", false));
   public static final StorageProvider SFTP = register(SftpProvider.INSTANCE);
   public static final StorageProvider SHAREPOINT_GRAPH = register(new StorageKind("sharepoint graph", "", false));
   public static final StorageProvider SHAREPOINT_SOAP = register(SharePointSoapProvider.INSTANCE);
   public static final StorageProvider SHAREPOINT_REST = register(new StorageKind("sharepoint rest v1", "", false));
   public static final StorageProvider DIRECT = new StorageKind("direct", "", true);
   public static final StorageProvider EMBEDDED = new StorageKind("embedded", "", true);
   public static final StorageProvider CLOUD = new StorageKind("cloud", "", true);
   public static final StorageProvider INTERNAL = new StorageKind("internal", "", true);
}
