/* Stand-in for the cluster-management library's event listener: told of each step of a start or stop. */
package oracle.ops.mgmt.database;

public interface OPSEventListener
{
  void inform(String message);
}
