/* Stand-in for the cluster-management library's UtilException: a plain checked exception. */
package oracle.ops.mgmt.has;

public class UtilException extends Exception
{
  public UtilException(String message)
  {
    super(message);
  }
}
