package GalsaVex;

/**
 * The identity of the machine a script runs on.
 */
public class NodeIdentity {

  /** The host name, or null when it cannot be read. */
  public static String getNodeId() {
    try {
      return java.net.InetAddress.getLocalHost().getHostName();
    } catch (Exception e) {
      return null;
    }
  }

  /** The node id of a cloud instance is its instance id. */
  public static String fromInstanceId(String instanceId) {
    return instanceId;
  }
}
