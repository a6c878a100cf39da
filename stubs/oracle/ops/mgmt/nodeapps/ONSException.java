/* Stand-in for the cluster-management library's ONSException: a plain checked exception. */
package oracle.ops.mgmt.nodeapps;

public class ONSException extends Exception
{
  public ONSException(String message)
  {
    super(message);
  }
}
