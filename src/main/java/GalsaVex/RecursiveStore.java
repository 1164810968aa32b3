/*
 * Wraps a ConnectionHandle and forwards every operation to it unchanged, except delete on a
 * directory. A directory delete first lists the children through getMetadata. Before listing, it
 * temporarily rewrites the listing parameters held in the ConnectRequest and puts them back in a
 * finally block. The recursive flag chooses between removing the whole subtree and removing only
 * the files beneath the directory.
 */
package GalsaVex;

import java.io.InputStream;
import java.util.ArrayList;

class RecursiveStore
  implements Wrapper
{
  private final ConnectionHandle delegate;
  
  /**
   * Its parameters are changed while a directory is listed and restored afterwards, so listing
   * behaviour elsewhere depends on that restore.
   */
  private final ConnectRequest settings;
  
  private final boolean recursive;
  
  public RecursiveStore(ConnectionHandle delegate, ConnectRequest settings)
  {
    // Defaults to full subtree deletion.
    this(delegate, settings, true);
  }
  
  public RecursiveStore(ConnectionHandle delegate, ConnectRequest settings, boolean recursive)
  {
    this.delegate = delegate;
    this.settings = settings;
    this.recursive = recursive;
  }
  
  @Override
  public InputFile getObject(PathEntry entry) throws AttributeException
  {
    return delegate.getObject(entry);
  }
  
  @Override
  public void download(PathEntry entry)
    throws AttributeException
  {
    delegate.download(entry);
  }
  
  @Override
  public FileList getMetadata(PathEntry entry)
    throws AttributeException
  {
    return delegate.getMetadata(entry);
  }
  
  @Override
  public void clearAll() {
    delegate.clearAll();
  }
  
  @Override
  public FileInfo delete(PathEntry entry)
    throws AttributeException
  {
    // delete on a directory deletes its contents first: the whole subtree when recursive,
    // otherwise only the files beneath it.
    if (entry.isDirectory()) return recursive ? deleteTree(entry) : deleteDescendantFiles(entry);
    // Files and other non-directory entries go straight to the delegate.
    return delegate.delete(entry);
  }
  
  private FileInfo deleteTree(PathEntry entry) {
    try {
      boolean success = true;
      // The values restored later are normalized: an absent IncludeSubdirectories comes back as
      // "false" and an absent DirectoryRetrievalDepth as "-1".
      boolean prevIncludeSubdirectories = StringUtil.parseBoolean(settings.getParam("IncludeSubdirectories"), false);
      
      int prevDirectoryRetrievalDepth = StringUtil.toInt(settings.getParam("DirectoryRetrievalDepth"), -1);
      
      String prevIncludeFiles = settings.getParam("IncludeFiles");
      String prevExcludeFiles = settings.getParam("ExcludeFiles");
      ArrayList<PathEntry> children;
      // list only the direct children, then restore the caller's settings
      try {
        settings.setParam("DirectoryRetrievalDepth", "0");
        settings.setParam("IncludeSubdirectories", "false");
        settings.setParam("IncludeFiles", "*");
        settings.setParam("ExcludeFiles", "");
        
        // With depth 0 and no subdirectories, only direct children are listed, and each child
        // directory is handled by its own recursive call.
        children = delegate.getMetadata(entry);
      } finally {
        settings.setParam("IncludeSubdirectories", prevIncludeSubdirectories + "");
        settings.setParam("DirectoryRetrievalDepth", prevDirectoryRetrievalDepth + "");
        settings.setParam("IncludeFiles", prevIncludeFiles);
        settings.setParam("ExcludeFiles", prevExcludeFiles);
      }
      
      if (children != null) {
        for (PathEntry child : children) {
          if (child.isFile())
          {
            delegate.delete(child);
          }
          else {
            // after the first failed subdirectory, later ones are skipped
            success = success && deleteTree(child).succeeded;
          }
        }
      }
      
      // The directory itself is deleted even after a child failure. Its own failure is reported
      // first; otherwise a child failure gives a generic error.
      FileInfo result = delegate.delete(entry);
      if ((success) && (result.succeeded)) return FileInfo.success();
      if (!result.succeeded) return result;
      return FileInfo.failure(ErrorFactory.create("Failed to delete one or more child items.", new Object[0]));
    } catch (Exception e) {
      EntryListFactory.logFailure(settings.getConnectionContext(), e);
      return FileInfo.failure(e);
    }
  }
  
  private FileInfo deleteDescendantFiles(PathEntry entry)
  {
    try {
      boolean prevIncludeSubdirectories = 
        StringUtil.parseBoolean(settings.getParam("IncludeSubdirectories"), false);
      
      int prevDirectoryRetrievalDepth = 
        StringUtil.toInt(settings.getParam("DirectoryRetrievalDepth"), -1);
      
      String prevIncludeFiles = settings.getParam("IncludeFiles");
      String prevExcludeFiles = settings.getParam("ExcludeFiles");
      ArrayList<PathEntry> children;
      // list all descendants at any depth, then restore the caller's settings
      try {
        // Depth -1 with subdirectories on lists descendants at every depth in one call.
        settings.getSettings().set("DirectoryRetrievalDepth", "-1");
        settings.getSettings().set("IncludeSubdirectories", "true");
        settings.setParam("IncludeFiles", "*");
        settings.setParam("ExcludeFiles", "");
        
        children = delegate.getMetadata(entry);
      } finally {
        settings.getSettings().set("IncludeSubdirectories", prevIncludeSubdirectories + "");
        settings.getSettings().set("DirectoryRetrievalDepth", prevDirectoryRetrievalDepth + "");
        settings.setParam("IncludeFiles", prevIncludeFiles);
        settings.setParam("ExcludeFiles", prevExcludeFiles);
      }
      
      // A null listing counts as success and nothing is deleted.
      if (children == null) return FileInfo.success();
      // Only an empty directory is itself deleted; a non-empty one and its subdirectories are left
      // in place.
      if (children.isEmpty()) return delegate.delete(entry);
      for (PathEntry child : children) {
        if (child.isFile()) {
          FileInfo result = delegate.delete(child);
          // Deletion stops at the first file that fails, and that result is returned.
          if (!result.succeeded) return result;
        }
      }
      return FileInfo.success();
    } catch (Exception e) {
      EntryListFactory.logFailure(settings.getConnectionContext(), e);
      return FileInfo.failure(e);
    }
  }
  
  @Override
  public void putObject(PathEntry entry, InputStream inputStream) throws AttributeException
  {
    delegate.putObject(entry, inputStream);
  }
  
  @Override
  public void close()
  {
    delegate.close();
  }
  
  @Override
  public ConnectionHandle unwrap()
  {
    // Returns the wrapped handle.
    return delegate;
  }
}
