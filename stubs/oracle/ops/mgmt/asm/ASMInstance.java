/* Stand-in for the cluster-management library's ASMInstance: one ASM instance of a node, kept in the registry file. */
package oracle.ops.mgmt.asm;

import oracle.ops.mgmt.cluster.Registry;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Credentials;

public class ASMInstance
{
  private final String m_name;
  private final String m_node;
  private final String m_prefix;

  public ASMInstance(String name, String node, String oracleHome, Version version)
  {
    m_name = name;
    m_node = node;
    m_prefix = Registry.asm(name);
  }

  private void check() throws ASMInstanceException
  {
    if (!Registry.contains(Registry.list(Registry.node(m_node) + "asm"), m_name))
      throw new ASMInstanceException("ASM instance " + m_name + " is not configured on node " + m_node);
  }

  public boolean isEnabled() throws ASMInstanceException, ASMConfigurationException
  {
    check();
    return !"false".equals(Registry.get(m_prefix + "enabled"));
  }

  public boolean isRunning() throws ASMInstanceException
  {
    check();
    return Registry.flag(m_prefix + "running");
  }

  public void enable() throws ASMInstanceException
  {
    check();
    Registry.set(m_prefix + "enabled", "true");
  }

  public void disable() throws ASMInstanceException
  {
    check();
    Registry.set(m_prefix + "enabled", "false");
  }

  public void setOracleHome(String oracleHome) throws ASMInstanceException
  {
    check();
    Registry.set(m_prefix + "home", oracleHome);
  }

  public void start(ASMInstanceMode mode, Credentials cred, Version version) throws ASMInstanceException
  {
    check();
    if ("false".equals(Registry.get(m_prefix + "enabled")))
      throw new ASMInstanceException("ASM instance " + m_name + " on node " + m_node + " is disabled");
    Registry.set(m_prefix + "running", "true", m_prefix + "mode", mode.getMode());
  }

  public void stop(ASMInstanceMode mode, Credentials cred) throws ASMInstanceException
  {
    check();
    Registry.set(m_prefix + "running", "false", m_prefix + "mode", null);
  }
}
