package GalsaVex;

/** Picks the storage of a connection: ConnectionType, else the DataSource's URI prefix, else the local file system. */
public final class StorageResolver {

  private StorageResolver() {
  }

  public static StorageProvider resolve(String uri, Database session) throws AttributeException {
    String type = session.getProperty("ConnectionType");
    StorageProvider kind = null;
    if (!StringUtil.isEmpty(type) && !type.trim().equalsIgnoreCase("Local")) {
      kind = StorageRegistry.byName(type.trim().toLowerCase());
      if (kind == null) {
        throw ErrorFactory.configurationError("ConnectionType '" + type + "' is not a known storage.");
      }
    } else if (uri != null) {
      for (StorageProvider t : StorageRegistry.values()) {
        String prefix = t.getPrefix();
        if (!prefix.isEmpty() && uri.regionMatches(true, 0, prefix, 0, prefix.length())) {
          kind = t;
          break;
        }
      }
    }
    if (kind == null) {
      kind = StorageRegistry.LOCAL;
    }
    if (kind instanceof StorageKind && !((StorageKind) kind).isAvailable()) {
      throw ErrorFactory.configurationError("ConnectionType '" + (type != null ? type.trim() : kind.getName()) + "' is not available in this driver.");
    }
    return kind;
  }
}
