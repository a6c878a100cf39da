/*
 * Stand-in for the cluster-management library's OPS: one cluster database, read and changed in the
 * registry file (oracle.ops.mgmt.cluster.Registry). Starting or stopping only flips the recorded
 * running state; no database server is run.
 */
package oracle.ops.mgmt.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import oracle.ops.mgmt.cluster.Registry;
import oracle.ops.mgmt.database.config.OPSConfig;

public class OPS
{
  private final String m_name;
  private final Vector m_listeners = new Vector();

  public OPS(String name) throws ConfigurationException
  {
    if (!Registry.contains(Registry.list("cluster.databases"), name))
      throw new ConfigurationException("Database " + name + " is not configured in the cluster");
    m_name = name;
  }

  public OPSConfig getConfig()
  {
    return new OPSConfig(m_name, Registry.load());
  }

  public void addEventListener(OPSEventListener listener)
  {
    m_listeners.addElement(listener);
  }

  private void inform(String message)
  {
    for (int i = 0; i < m_listeners.size(); i++)
      ((OPSEventListener) m_listeners.elementAt(i)).inform(message);
  }

  private String notConfigured(String inst)
  {
    return "Instance " + inst + " is not configured for database " + m_name;
  }

  private boolean isInstance(String inst)
  {
    return Registry.contains(Registry.list(Registry.db(m_name) + "instances"), inst);
  }

  private String inst(String inst, String attr)
  {
    return Registry.inst(m_name, inst) + attr;
  }

  private void checkInstances(String[] insts) throws InstanceException
  {
    for (String inst : insts)
      if (!isInstance(inst))
        throw new InstanceException(notConfigured(inst));
  }

  public void enable() throws DatabaseException
  {
    Registry.set(Registry.db(m_name) + "enabled", "true");
  }

  public void disable() throws DatabaseException
  {
    Registry.set(Registry.db(m_name) + "enabled", "false");
  }

  public void enable(String[] insts) throws InstanceException
  {
    setEnabled(insts, "true");
  }

  public void disable(String[] insts) throws InstanceException
  {
    setEnabled(insts, "false");
  }

  private void setEnabled(String[] insts, String enabled) throws InstanceException
  {
    checkInstances(insts);
    for (String inst : insts)
      Registry.set(inst(inst, "enabled"), enabled);
  }

  public String getNode(String inst) throws InstanceException
  {
    if (!isInstance(inst))
      throw new InstanceException(notConfigured(inst));
    return Registry.get(inst(inst, "node"));
  }

  public boolean isEnabled(String inst) throws InstanceException
  {
    if (!isInstance(inst))
      throw new InstanceException(notConfigured(inst));
    return !"false".equals(Registry.get(inst(inst, "enabled")));
  }

  public boolean isRunning(String inst) throws DatabaseException
  {
    if (!isInstance(inst))
      throw new DatabaseException(notConfigured(inst));
    return Registry.flag(inst(inst, "running"));
  }

  /** "UP", "DOWN", "DISABLED" (a disabled instance, when asked) or "UNKNOWN" (no state) per instance. */
  public String[] isRunningInstances(String[] insts, boolean showDisabled) throws DatabaseException
  {
    String[] status = new String[insts.length];
    for (int i = 0; i < insts.length; i++) {
      if (!isInstance(insts[i]))
        throw new DatabaseException(notConfigured(insts[i]));
      String running = Registry.get(inst(insts[i], "running"));
      if (showDisabled && "false".equals(Registry.get(inst(insts[i], "enabled"))))
        status[i] = "DISABLED";
      else if (running == null)
        status[i] = "UNKNOWN";
      else
        status[i] = Boolean.parseBoolean(running) ? "UP" : "DOWN";
    }
    return status;
  }

  public void modifyDatabase(String dbName, String ohome, String domain, String spfile,
                             String role, String startOpt, String policy)
    throws DatabaseException
  {
    String db = Registry.db(m_name);
    Registry.set(db + "dbname", dbName, db + "home", ohome, db + "domain", domain,
                 db + "spfile", spfile, db + "role", role, db + "startopt", startOpt,
                 db + "policy", policy);
  }

  public void moveInstance(String inst, String node) throws ConfigurationException
  {
    if (!isInstance(inst))
      throw new ConfigurationException(notConfigured(inst));
    if (!Registry.isNode(node))
      throw new ConfigurationException("Node " + node + " is not a node of the cluster");
    Registry.set(inst(inst, "node"), node);
  }

  public String[] getEnv() throws ConfigurationException
  {
    return Registry.env(Registry.db(m_name), null);
  }

  public String[] getEnv(String[] names) throws ConfigurationException
  {
    return Registry.env(Registry.db(m_name), names);
  }

  public String[] getEnv(String inst, String[] names) throws ConfigurationException
  {
    if (!isInstance(inst))
      throw new ConfigurationException(notConfigured(inst));
    return Registry.env(Registry.inst(m_name, inst), names);
  }

  public void setEnv(String[] names, String[] values) throws ConfigurationException
  {
    Registry.setEnv(Registry.db(m_name), names, values);
  }

  public void setEnv(String inst, String[] names, String[] values) throws ConfigurationException
  {
    if (!isInstance(inst))
      throw new ConfigurationException(notConfigured(inst));
    Registry.setEnv(Registry.inst(m_name, inst), names, values);
  }

  public void unsetEnv(String name) throws ConfigurationException
  {
    Registry.set(Registry.db(m_name) + "env." + name, null);
  }

  public void unsetEnv(String inst, String name) throws ConfigurationException
  {
    if (!isInstance(inst))
      throw new ConfigurationException(notConfigured(inst));
    Registry.set(inst(inst, "env." + name), null);
  }

  /** Starts every instance; those that fail are named in the DatabaseException. */
  public void start(String options) throws DatabaseException
  {
    if ("false".equals(Registry.get(Registry.db(m_name) + "enabled")))
      throw new DatabaseException("Database " + m_name + " is disabled");
    Vector failures = new Vector();
    for (String inst : Registry.list(Registry.db(m_name) + "instances")) {
      InstanceFailure failure = startOne(inst);
      if (failure != null)
        failures.addElement(failure);
    }
    if (failures.size() > 0)
      throw new DatabaseException("Some instances of database " + m_name + " failed to start",
                                  failures);
  }

  public void startInstance(String[] insts, String options) throws InstanceException
  {
    checkInstances(insts);
    for (String inst : insts) {
      InstanceFailure failure = startOne(inst);
      if (failure != null)
        throw new InstanceException("Instance " + inst + " failed to start", failure);
    }
  }

  private InstanceFailure startOne(String inst)
  {
    String node = Registry.get(inst(inst, "node"));
    if ("false".equals(Registry.get(inst(inst, "enabled"))))
      return new InstanceFailure(new String[] {
        "Starting instance " + inst + " on node " + node,
        "  ORA-00000: instance " + inst + " is disabled and cannot be started" });
    if (!Registry.flag(inst(inst, "running"))) {
      Registry.set(inst(inst, "running"), "true");
      inform("Instance " + inst + " started on node " + node);
    }
    return null;
  }

  public void stop() throws DatabaseException
  {
    stop(null);
  }

  public void stop(String options) throws DatabaseException
  {
    for (String inst : Registry.list(Registry.db(m_name) + "instances"))
      stopOne(inst);
  }

  public void stopInstance(String[] insts, String options) throws InstanceException
  {
    checkInstances(insts);
    for (String inst : insts)
      stopOne(inst);
  }

  /** Stops the instance and the services running on it. */
  private void stopOne(String inst)
  {
    if (!Registry.flag(inst(inst, "running")))
      return;
    Registry.set(inst(inst, "running"), "false");
    for (String serv : Registry.list(Registry.db(m_name) + "services")) {
      String key = Registry.serv(m_name, serv) + "running";
      List<String> running = new ArrayList<>(Arrays.asList(Registry.list(key)));
      if (running.remove(inst))
        Registry.set(key, Registry.join(running));
    }
    inform("Instance " + inst + " stopped on node " + Registry.get(inst(inst, "node")));
  }

  String getName()
  {
    return m_name;
  }
}
