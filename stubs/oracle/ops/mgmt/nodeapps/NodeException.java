/* Stand-in for the cluster-management library's NodeException: a plain checked exception. */
package oracle.ops.mgmt.nodeapps;

public class NodeException extends Exception
{
  public NodeException(String message)
  {
    super(message);
  }
}
