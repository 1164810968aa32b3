/*
 * Callback contract for message, status, return code, value, event, field flag, record and raw
 * data notices. Several method names match ConnectionEventListener's, but neither interface
 * extends the other, so implementing one does not satisfy the other.
 */
package GalsaVex;

public interface ExtendedEventListener extends BaseEventListener
{
	void onDetailedMessage(int msgIndex, String msgText);
	
	void onEventValue(String strVal, int number, String extraStr);
	
	void onStatusMessage(int msgKey, String logDetail);
	
	void onReturnCode(int ret_id);
	
	void onMessage(int errorId, String error);
	
	void onEvent(String strVal1, String strVal2);
	
	void onClassifiedMessage(int status, String diag, String exitCode);
	
	void onFieldFlags(String actionName, boolean[] disabledUpdateFields);
	
	void onRecordInfo(String password, String recordName, String timeStampFile, String mediaName, String md5Ref, boolean compressionFlag);
	
	void onRecordCount(String strVal1, int number, String extraStr);
	
	void onDeleteKey(int deletionKey);
	
	void onData(int height, long offset, int size, byte[] filly);
}
