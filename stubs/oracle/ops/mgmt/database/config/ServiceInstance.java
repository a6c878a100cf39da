/* Stand-in for the cluster-management library's ServiceInstance: one member instance of a service. */
package oracle.ops.mgmt.database.config;

public class ServiceInstance
{
  private final String m_instName;
  private final boolean m_enabled;

  public ServiceInstance(String instName, boolean enabled)
  {
    m_instName = instName;
    m_enabled = enabled;
  }

  public String getInstanceName()
  {
    return m_instName;
  }

  public boolean getEnabled()
  {
    return m_enabled;
  }
}
