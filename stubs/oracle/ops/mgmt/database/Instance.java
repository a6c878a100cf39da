/* Stand-in for the cluster-management library's Instance: one configured instance of a database. */
package oracle.ops.mgmt.database;

public class Instance
{
  private final String m_name;
  private final String m_node;
  private final boolean m_enabled;

  public Instance(String name, String node, boolean enabled)
  {
    m_name = name;
    m_node = node;
    m_enabled = enabled;
  }

  public String getName()
  {
    return m_name;
  }

  public String getNode()
  {
    return m_node;
  }

  public boolean isEnabled()
  {
    return m_enabled;
  }

  public String toString()
  {
    return m_name + "@" + m_node;
  }
}
