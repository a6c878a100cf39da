/* Stand-in for the cluster-management library's GSD: the group services daemon (GSD) of a node, kept in the registry file. */
package oracle.ops.mgmt.nodeapps;

public class GSD extends NodeDaemon<DaemonException>
{
  public GSD(String node) throws DaemonException
  {
    super(node, "gsd", "GSD");
  }

  public GSD(String node, String oracleHome) throws DaemonException
  {
    this(node);
  }

  DaemonException error(String message)
  {
    return new DaemonException(message);
  }
}
