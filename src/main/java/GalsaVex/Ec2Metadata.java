package GalsaVex;

/**
 * Cloud instance metadata. The driver does not query an instance metadata service, so there is
 * no instance id.
 */
public class Ec2Metadata {

  public static String getInstanceId() {
    return null;
  }
}
