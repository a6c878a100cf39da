/* Stand-in for the cluster-management library's Listener: a listener of a node, kept in the registry file. */
package oracle.ops.mgmt.nodeapps;

import oracle.ops.mgmt.cluster.Registry;
import oracle.ops.mgmt.database.ListenerException;

public class Listener extends NodeDaemon<ListenerException>
{
  /** The node's own listener: the first one the node lists. */
  public Listener(String node) throws ListenerException
  {
    super(node, "listener." + first(Registry.list(Registry.node(node) + "listeners")), "Listener");
  }

  /** A listener of the node by name. */
  public Listener(String name, String node, String oracleHome, boolean external) throws ListenerException
  {
    super(node, "listener." + name, "Listener " + name);
    if (!Registry.contains(getListenerNames(node), name))
      throw new ListenerException("Listener " + name + " is not configured on node " + node);
  }

  private static String first(String[] names)
  {
    return names.length > 0 ? names[0] : "";
  }

  ListenerException error(String message)
  {
    return new ListenerException(message);
  }

  public static String[] getListenerNames(String node) throws ListenerException
  {
    if (!Registry.isNode(node))
      throw new ListenerException("Node " + node + " is not a node of the cluster");
    return Registry.list(Registry.node(node) + "listeners");
  }
}
