/*
 * Part of the stand-in for the cluster-management library's node applications: what GSD, ONS, VIP
 * and Listener share. An application exists on its node while the registry file gives it an Oracle
 * home; starting and stopping flip its recorded running state, and no daemon is run.
 */
package oracle.ops.mgmt.nodeapps;

import oracle.ops.mgmt.cluster.Registry;

abstract class NodeDaemon<E extends Exception>
{
  protected final String m_node;
  protected final String m_prefix;
  private final String m_what;

  NodeDaemon(String node, String app, String what) throws E
  {
    if (!Registry.isNode(node))
      throw error("Node " + node + " is not a node of the cluster");
    m_node = node;
    m_prefix = Registry.node(node) + app + ".";
    m_what = what;
  }

  abstract E error(String message);

  protected void check() throws E
  {
    if (!exists())
      throw error(m_what + " is not configured on node " + m_node);
  }

  public boolean exists() throws E
  {
    return Registry.get(m_prefix + "home") != null;
  }

  public boolean isRunning() throws E
  {
    return Registry.flag(m_prefix + "running");
  }

  public void start() throws E
  {
    check();
    Registry.set(m_prefix + "running", "true");
  }

  public void stop() throws E
  {
    check();
    Registry.set(m_prefix + "running", "false");
  }

  public String getOracleHome() throws E
  {
    return Registry.get(m_prefix + "home");
  }

  public void modifyHome(String oracleHome) throws E
  {
    check();
    Registry.set(m_prefix + "home", oracleHome);
  }
}
