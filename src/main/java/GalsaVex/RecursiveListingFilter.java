/*
 * Wraps a ConnectionHandle and passes every operation straight through except getMetadata, which
 * filters the store's listing by how deep each entry sits below the requested path. The depth
 * settings are read from the ConnectRequest on each getMetadata call, so changed parameters apply
 * to the next listing.
 */
package GalsaVex;

import java.io.InputStream;
import java.util.Iterator;

/**
 * Wraps an object store and limits the listings returned by getMetadata()
 * to the configured directory depth. If IncludeSubdirectories is not set,
 * only entries at depth 0 are returned.
 */
class RecursiveListingFilter implements Wrapper {
  
  private final ConnectionHandle store;
  private final ConnectRequest config;
  
  public RecursiveListingFilter(ConnectionHandle store, ConnectRequest config) {
    this.store = store;
    this.config = config;
  }

  @Override
  public InputFile getObject(PathEntry key) throws AttributeException {
    return store.getObject(key);
  }

  @Override
  public void download(PathEntry key) throws AttributeException {
    store.download(key);
  }

  @Override
  public FileList getMetadata(PathEntry keys) throws AttributeException {
    FileList result = EntryListFactory.create();
    
    // When IncludeSubdirectories is off, depth is forced to 0 whatever DirectoryRetrievalDepth
    // holds; when it is on, an unreadable depth falls back to -1, meaning no limit.
    boolean includeSubdirs = StringUtil.toBoolean(
      config.getParam("IncludeSubdirectories"), false
    );
    int depth = StringUtil.toInt(
      config.getParam("DirectoryRetrievalDepth"), -1
    );
    
    if (!includeSubdirs) {
      depth = 0;
    }
    
    // A depth of -1 means no limit.
    String parentKey = keys.getPath();
    for (Iterator it = store.getMetadata(keys).iterator(); it.hasNext(); ) {
      PathEntry entry = (PathEntry)it.next();
      // Entries deeper than the limit are skipped unless depth is -1; e.g. with depth 1, an entry
      // at depth 2 below parentKey is dropped while depths 0 and 1 are kept.
      if (EntryListFactory.depthOf(parentKey, entry) > depth && depth != -1) {
        continue;
      }
      
      result.add(entry);
    }

    return result;
  }

  @Override
  public void clearAll() {
    store.clearAll();
  }

  @Override
  public FileInfo delete(PathEntry key) throws AttributeException {
    return store.delete(key);
  }

  @Override
  public void putObject(PathEntry key, InputStream stream) throws AttributeException {
    store.putObject(key, stream);
  }

  @Override
  public void close() {
    store.close();
  }
  
  @Override
  public ConnectionHandle unwrap() {
    // Returns the wrapped store itself, whose listings bypass the depth filter.
    return store;
  }
}
