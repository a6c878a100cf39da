/* Stand-in for the cluster-management library's NodeApps: the environment of a node's applications, kept in the registry file. */
package oracle.ops.mgmt.nodeapps.config;

import oracle.ops.mgmt.cluster.Registry;
import oracle.ops.mgmt.nodeapps.NodeException;

public class NodeApps
{
  private final String m_node;

  public NodeApps(String node)
  {
    m_node = node;
  }

  private String prefix() throws NodeException
  {
    if (!Registry.isNode(m_node))
      throw new NodeException("Node " + m_node + " is not a node of the cluster");
    return Registry.node(m_node);
  }

  public String[] getEnv() throws NodeException
  {
    return Registry.env(prefix(), null);
  }

  public String[] getEnv(String[] names) throws NodeException
  {
    return Registry.env(prefix(), names);
  }

  public void setEnv(String[] names, String[] values) throws NodeException
  {
    Registry.setEnv(prefix(), names, values);
  }

  public void unsetEnv(String name) throws NodeException
  {
    Registry.set(prefix() + "env." + name, null);
  }
}
