/* Stand-in for the cluster-management library's ServiceComposite: the configuration of one service. */
package oracle.ops.mgmt.database;

import java.util.Vector;

import oracle.ops.mgmt.cluster.Registry;
import oracle.ops.mgmt.database.config.ServiceInstance;

public class ServiceComposite
{
  private final String m_name;
  private final String[] m_preferred;
  private final String[] m_available;
  private final String[] m_disabled;
  private final String m_taf;
  private final boolean m_enabled;

  /** Reads the service from the registry entries under prefix. */
  public ServiceComposite(String name, java.util.Properties props, String prefix)
  {
    m_name = name;
    m_preferred = Registry.split(props.getProperty(prefix + "preferred"));
    m_available = Registry.split(props.getProperty(prefix + "available"));
    m_disabled = Registry.split(props.getProperty(prefix + "disabled"));
    m_taf = props.getProperty(prefix + "taf", "NONE");
    m_enabled = Boolean.parseBoolean(props.getProperty(prefix + "enabled", "true"));
  }

  public String getName()
  {
    return m_name;
  }

  public String[] getPreferredInstances()
  {
    return m_preferred;
  }

  public String[] getAvailableInstances()
  {
    return m_available;
  }

  public String getTAFPolicy()
  {
    return m_taf;
  }

  public boolean isEnabled()
  {
    return m_enabled;
  }

  /** Whether the service is enabled on the instance. */
  public boolean isEnabled(String instName)
  {
    return !Registry.contains(m_disabled, instName);
  }

  public boolean isPreferred(String instName)
  {
    return Registry.contains(m_preferred, instName);
  }

  public boolean isAvailable(String instName)
  {
    return Registry.contains(m_available, instName);
  }

  /** A ServiceInstance for each preferred and available instance. */
  public Vector getServiceInstances()
  {
    Vector insts = new Vector();
    for (String inst : m_preferred)
      insts.addElement(new ServiceInstance(inst, isEnabled(inst)));
    for (String inst : m_available)
      insts.addElement(new ServiceInstance(inst, isEnabled(inst)));
    return insts;
  }
}
