/* Stand-in for the cluster-management library's OPSConfig: the configuration of one database, read at one time. */
package oracle.ops.mgmt.database.config;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import oracle.ops.mgmt.cluster.Registry;
import oracle.ops.mgmt.database.Instance;
import oracle.ops.mgmt.database.ServiceComposite;

public class OPSConfig
{
  private final String m_name;
  private final Properties m_props;

  public OPSConfig(String name, Properties props)
  {
    m_name = name;
    m_props = props;
  }

  private String attr(String attr)
  {
    return m_props.getProperty(Registry.db(m_name) + attr);
  }

  public String getName()
  {
    return m_name;
  }

  public String getDBName()
  {
    return attr("dbname");
  }

  public String getOracleHome()
  {
    return attr("home");
  }

  public String getDomain()
  {
    return attr("domain");
  }

  public String getSPFile()
  {
    return attr("spfile");
  }

  public String getRole()
  {
    return attr("role");
  }

  public String getStartOpt()
  {
    return attr("startopt");
  }

  public String getManagementPolicy()
  {
    return attr("policy");
  }

  public boolean isEnabled()
  {
    return Boolean.parseBoolean(attr("enabled"));
  }

  public String[] enumerateInstances()
  {
    return Registry.split(attr("instances"));
  }

  public String[] enumerateServices()
  {
    return Registry.split(attr("services"));
  }

  /** The configured instance, or null. */
  public Instance getInstance(String instName)
  {
    if (!Registry.contains(enumerateInstances(), instName))
      return null;
    String prefix = Registry.inst(m_name, instName);
    return new Instance(instName, m_props.getProperty(prefix + "node"),
                        Boolean.parseBoolean(m_props.getProperty(prefix + "enabled", "true")));
  }

  public Vector getInstances()
  {
    Vector insts = new Vector();
    for (String inst : enumerateInstances())
      insts.addElement(getInstance(inst));
    return insts;
  }

  public Enumeration getInstanceEnumerator()
  {
    return getInstances().elements();
  }

  /** The node of the instance, or null. */
  public String getNode(String instName)
  {
    Instance inst = getInstance(instName);
    return inst == null ? null : inst.getNode();
  }

  /** The instance of this database on the node, or null. */
  public String getInstanceName(String node)
  {
    for (String inst : enumerateInstances())
      if (node.equals(getNode(inst)))
        return inst;
    return null;
  }

  /** The service, found regardless of case, or null. */
  public ServiceComposite getService(String servName)
  {
    for (String serv : enumerateServices())
      if (serv.equalsIgnoreCase(servName))
        return new ServiceComposite(serv, m_props, Registry.serv(m_name, serv));
    return null;
  }

  public Vector getServices()
  {
    Vector servs = new Vector();
    for (String serv : enumerateServices())
      servs.addElement(getService(serv));
    return servs;
  }
}
