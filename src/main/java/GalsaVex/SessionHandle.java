/*
 * Connection that wraps a StatementHandle and keeps the session only when it is a ProcedureHandle.
 * open initializes the statement handle and marks it initialized and open; changing auto-commit
 * disposes the handle first.
 */
package GalsaVex;

public class SessionHandle extends BaseConnection {
	private StatementHandle handle = null;
	private ProcedureHandle session = null;

	public SessionHandle(Object session, Object provider) {
		super(provider);

		if (session instanceof ProcedureHandle) {
			this.session = (ProcedureHandle) session;
		}

		handle = new StatementHandle(null, provider);
	}

	@Override
	public void setAutoCommit(boolean val) {
		if (handle != null) {
			handle.dispose();
		}

		super.setAutoCommit(val);
	}

	public void open() throws FileException {
		initialize();
	}

	private void initialize() throws FileException {
		handle.initialize();
		handle.setInitialized(true);
		handle.setOpen(true);
	}
}
