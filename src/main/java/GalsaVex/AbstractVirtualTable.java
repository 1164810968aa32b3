/*
 * Base for virtual tables that act as their own single source. Opening a cursor is delegated to
 * the subclass's createCursor. Row and column limits are Integer.MAX_VALUE, the table itself is
 * its only sub-source, and no catalog name is reported.
 */
package GalsaVex;

public abstract class AbstractVirtualTable extends VirtualSourceBase implements
		SourceProvider {
	protected AbstractVirtualTable(String name, SourceNode parent) {
		super(name, parent);
	}

	protected abstract Cursor createCursor(CursorRequest request)
			throws Exception;

	@Override
	protected Cursor openCursor(CursorRequest request) throws Exception {
		return this.createCursor(request);
	}

	@Override
	public int getMaxColumnCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public int getMaxRowCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public SourceNode[] getSubSources() {
		return new SourceNode[] { this };
	}

	@Override
	public String getCatalogName() {
		return null;
	}
}
