/*
 * Result factory for views that hands the cursor work to its first provider. initialize runs the
 * base setup and then that provider's own initialize, and openCursor asks the same provider for
 * the cursor. createResult describes one column with ColumnSpec.DEFAULT's type, size, digits and
 * nullability, plus this factory's name and source.
 */
package GalsaVex;

import java.util.List;

class ViewResultFactory extends BaseResultFactory {
  public ViewResultFactory(Session paramSession, Request paramRequest) {
    super(paramSession, paramRequest);
  }

  @Override
  protected ColumnDescriptor createResult(ResultRequest paramResultRequest) throws Exception {
    ColumnSpec columnSpec = ColumnSpec.DEFAULT;
    return new ColumnDescriptor(-1, "", "", null, null, 
        getName(), this.source, columnSpec.typeName, 0, 
        columnSpec.size, columnSpec.digits, columnSpec.nullable, false, false, 
        false, true, true, false, false, null, null, (List)null);
  }

  @Override
  public void initialize(ResultRequest paramResultRequest) throws Exception {
    super.initialize(paramResultRequest);
    ((SourceProvider)getProviders().get(0)).initialize(paramResultRequest);
  }

  @Override
  protected Cursor openCursor(CursorRequest paramCursorRequest, ColumnDescriptor paramColumnDescriptor, boolean paramBoolean) throws Exception {
    return ((VirtualSourceBase)getProviders().get(0)).openCursor(paramCursorRequest);
  }
}
