package GalsaVex;

/**
 * HTTP/3 PUSH_PROMISE frame.
 */
abstract class PushPromiseFrame extends Http3Frame {
	protected PushPromiseFrame() {
		super(0x05);
	}

	abstract byte[] getFieldSection();
}
