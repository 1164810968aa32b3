/*
 * Callback contract for reporting a per-conversation code, detailed error text, and plain
 * messages.
 */
package GalsaVex;

public interface StatusListener2 {
  void reportCode(int conversationId, String code);
  void reportDetails(String message, String localizedMessageUserFriendly, String callerPlace, String[] source);
  void reportMessage(String message);
}
