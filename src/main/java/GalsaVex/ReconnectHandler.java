/*
 * Calls reconnect for every event with a nonzero type, whether before or after the event, and
 * keeps no state.
 */
package GalsaVex;

class ReconnectHandler extends EventHandler {

	@Override
	protected Handler createNew() {
		return new ReconnectHandler();
	}

	@Override
	protected void reset() {
	}

	@Override
	public void onEvent(int type, boolean pre, EventData eventData) {
		if (type != 0) {
			reconnect();
		}
	}
}
