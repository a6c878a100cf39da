package oracle.ops.opsctl;

/**
 * Ends an opsctl command with a message for the user.
 */
public class FrameworkException extends Exception
{
  public FrameworkException(String message)
  {
    super(message);
  }
}
