/*
 * Callback contract through which a connection reports messages, named events, record field names,
 * values and flags, record counts and sources, status with a record maximum, and raw byte data.
 */
package GalsaVex;

public interface ConnectionEventListener extends BaseEventListener
{
	void onMessage(int msgIndex, String message);

	void onClassifiedMessage(int msgIndex, String text, String messageClass);
	
	void onDetailedMessage(int msgIndex, String detailedMessage);
	
	void onEventMessage(String eventName, int messageIndex, String message);
	
	void onEvent(String eventName, String eventId);
	
	void onFieldFlags(String recordName, boolean[] hiddenFields);

	void onRecordFields(String recordName, String source, String fieldNames[], String fieldValues[]);
	
	void onRecordSources(String recordNames[], String recordSources[]);
	
	void onRecordInfo(String recordName, String info, String toolTip, String son, String soff, boolean isFile);
	
	void onRecordCount(String recordName, int recordCount, String fileName);
	
	void onRecordIndex(int recordIndex);
	
	void onStatusMessage(int maxRecords, String message);
	
	void onMaxRecords(int maxRecords);
	
	/**
	 * The position is a long but the length is an int, so offsets can pass the int range while a
	 * single buffer cannot.
	 */
	void onData(int index, long vPosition, int vLength, byte buffer[]);
}
