/* Stand-in for the cluster-management library's DaemonException: a plain checked exception. */
package oracle.ops.mgmt.nodeapps;

public class DaemonException extends Exception
{
  public DaemonException(String message)
  {
    super(message);
  }
}
