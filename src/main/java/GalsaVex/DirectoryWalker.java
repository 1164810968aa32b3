/*
 * Wraps a ConnectionHandle so that metadata listings can also include entries from subdirectories,
 * walked depth-first up to a configured depth; every other operation passes straight to the
 * wrapped handle. Each getMetadata call replaces the collector field and rereads the settings,
 * then collectItems fills that field recursively, so one instance should not run two listings at
 * the same time.
 */
package GalsaVex;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Wraps an ConnectionHandle and adds the entries of subdirectories to its listings.
 */
class DirectoryWalker implements Wrapper {

  private final ConnectionHandle delegate;
  private final ConnectRequest settings;

  private FileList collector;
  private boolean includeSubdirectories;
  private int directoryDepth;

  public DirectoryWalker(ConnectionHandle resource, ConnectRequest settings) throws AttributeException {
    this.delegate = resource;
    this.settings = settings;
  }

  @Override
  public InputFile getObject(PathEntry entry) throws AttributeException {
    return delegate.getObject(entry);
  }

  @Override
  public void download(PathEntry entry) throws AttributeException {
    delegate.download(entry);
  }

  @Override
  public FileList getMetadata(PathEntry entry) throws AttributeException {
    // Creates a new list on each call, so entries from an earlier listing are not mixed in.
    collector = EntryListFactory.create();

    this.includeSubdirectories = StringUtil.toBoolean(settings.getParam("IncludeSubdirectories"), false);
    // When the settings are missing, subdirectories are excluded and the depth is -1, which means
    // no limit.
    this.directoryDepth = StringUtil.toInt(settings.getParam("DirectoryRetrievalDepth"), -1);

    collectItems(delegate.getMetadata(entry), 0);

    return collector;
  }

  @Override
  public void clearAll() {
    delegate.clearAll();
  }

  @Override
  public FileInfo delete(PathEntry entry) throws AttributeException {
    return delegate.delete(entry);
  }

  @Override
  public void putObject(PathEntry entry, InputStream in) throws AttributeException {
    delegate.putObject(entry, in);
  }

  @Override
  public void close() {
    delegate.close();
  }

  private void collectItems(ArrayList<PathEntry> items, int level) throws AttributeException {

    for (Iterator<PathEntry> it = items.iterator(); it.hasNext();) {
      PathEntry entry = it.next();

      collector.add(entry);

      // Each entry is added before its children, which gives a pre-order listing. With a depth of
      // 1, directories at level 0 are expanded, while their subdirectories at level 1 are listed
      // but not opened.
      if (!entry.isFile()) {
        // a depth of -1 means no limit
        if (includeSubdirectories && (directoryDepth == -1 || level < directoryDepth)) {

          ArrayList<PathEntry> subitems = PathNormalizer.listChildren(delegate, entry, settings.getConnectionContext());

          collectItems(subitems, level + 1);
        }
      }
    }
  }

  @Override
  public ConnectionHandle unwrap() {
    return delegate;
  }

}
