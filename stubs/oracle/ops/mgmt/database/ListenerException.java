/* Stand-in for the cluster-management library's ListenerException: a plain checked exception. */
package oracle.ops.mgmt.database;

public class ListenerException extends Exception
{
  public ListenerException(String message)
  {
    super(message);
  }
}
