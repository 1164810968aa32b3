package GalsaVex;

/**
 * HTTP/3 SETTINGS frame with the QPACK settings.
 */
class SettingsFrame extends Http3Frame {
	private long maxTableCapacity;
	private long maxBlockedStreams;
	protected long lastSetting = -1;

	SettingsFrame() {
		super(0x04);
	}

	long getMaxTableCapacity() {
		return maxTableCapacity;
	}

	void setMaxTableCapacity(long value) {
		maxTableCapacity = value;
	}

	long getMaxBlockedStreams() {
		return maxBlockedStreams;
	}

	void setMaxBlockedStreams(long value) {
		maxBlockedStreams = value;
	}

	/** The identifier of the last setting read. */
	long getLastSetting() {
		return lastSetting;
	}
}
