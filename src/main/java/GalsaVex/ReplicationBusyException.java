/*
 * Checked exception carrying a message, whose toString adds a fixed prefix instead of the class
 * name.
 */
package GalsaVex;

public class ReplicationBusyException extends Exception
{
  public ReplicationBusyException(String message)
  {
    super(message);
  }

  /**
   * @return "Replication busy: " + message;
   */
  @Override
  public String toString()
  {
    return "Replication busy: " + getMessage();
  }

}
