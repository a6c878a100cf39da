/* Stand-in for the cluster-management library's VirtualIPException: a plain checked exception. */
package oracle.ops.mgmt.nodeapps;

public class VirtualIPException extends Exception
{
  public VirtualIPException(String message)
  {
    super(message);
  }
}
