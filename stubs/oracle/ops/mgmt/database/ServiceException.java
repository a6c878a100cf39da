/* Stand-in for the cluster-management library's ServiceException: a plain checked exception. */
package oracle.ops.mgmt.database;

public class ServiceException extends Exception
{
  public ServiceException(String message)
  {
    super(message);
  }
}
