/*
 * Stand-in for the cluster-management library's Service: one service of a database, read and
 * changed in the registry file. A service runs on a set of its instances, kept as its running list;
 * it starts on its preferred instances, taking an available instance for each preferred one that is
 * down.
 */
package oracle.ops.mgmt.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oracle.ops.mgmt.cluster.Registry;
import oracle.ops.mgmt.database.config.OPSConfig;

public class Service
{
  private final String m_name;
  private final OPS m_ops;
  private final String m_prefix;

  public Service(String name, OPS ops) throws ServiceException
  {
    this(name, ops, null);
  }

  public Service(String name, OPS ops, OPSConfig config) throws ServiceException
  {
    m_ops = ops;
    String found = null;
    for (String serv : Registry.list(Registry.db(ops.getName()) + "services"))
      if (serv.equalsIgnoreCase(name))
        found = serv;
    if (found == null)
      throw new ServiceException("Service " + name + " does not exist for database " + ops.getName());
    m_name = found;
    m_prefix = Registry.serv(ops.getName(), found);
  }

  private String[] list(String attr)
  {
    return Registry.list(m_prefix + attr);
  }

  private void setList(String attr, Set<String> items)
  {
    Registry.set(m_prefix + attr, Registry.join(items));
  }

  private Set<String> set(String attr)
  {
    return new LinkedHashSet<>(Arrays.asList(list(attr)));
  }

  private void checkMember(String inst) throws ServiceException
  {
    if (!Registry.contains(getInstances(), inst))
      throw new ServiceException("Instance " + inst + " is not an instance of service " + m_name);
  }

  private boolean instanceUp(String inst)
  {
    return Registry.flag(Registry.inst(m_ops.getName(), inst) + "running");
  }

  public boolean exists()
  {
    return Registry.contains(Registry.list(Registry.db(m_ops.getName()) + "services"), m_name);
  }

  public String[] getPreferred()
  {
    return list("preferred");
  }

  public String[] getAvailable()
  {
    return list("available");
  }

  /** The preferred and then the available instances. */
  public String[] getInstances()
  {
    List<String> insts = new ArrayList<>(Arrays.asList(getPreferred()));
    insts.addAll(Arrays.asList(getAvailable()));
    return insts.toArray(new String[0]);
  }

  public void enable() throws ServiceException
  {
    Registry.set(m_prefix + "enabled", "true");
  }

  public void disable() throws ServiceException
  {
    Registry.set(m_prefix + "enabled", "false");
  }

  public void enable(String inst) throws ServiceException
  {
    checkMember(inst);
    Set<String> disabled = set("disabled");
    disabled.remove(inst);
    setList("disabled", disabled);
  }

  public void disable(String inst) throws ServiceException
  {
    checkMember(inst);
    Set<String> disabled = set("disabled");
    disabled.add(inst);
    setList("disabled", disabled);
  }

  public boolean isRunning() throws ServiceException
  {
    return list("running").length > 0;
  }

  public boolean isRunning(String inst) throws ServiceException
  {
    return Registry.contains(list("running"), inst);
  }

  private void checkStartable() throws ServiceException
  {
    if ("false".equals(Registry.get(m_prefix + "enabled")))
      throw new ServiceException("Service " + m_name + " is disabled");
  }

  private boolean canRunOn(String inst)
  {
    return instanceUp(inst) && !Registry.contains(list("disabled"), inst);
  }

  /**
   * Only rewrites the running list in the registry file and ignores options and cred, while the
   * library's call starts the service on the cluster's instances.
   */
  public void start(String options, Credentials cred) throws ServiceException
  {
    checkStartable();
    Set<String> running = set("running");
    List<String> spare = new ArrayList<>();
    for (String inst : getAvailable())
      if (canRunOn(inst) && !running.contains(inst))
        spare.add(inst);
    for (String inst : getPreferred()) {
      if (canRunOn(inst))
        running.add(inst);
      else if (!spare.isEmpty())
        running.add(spare.remove(0));
    }
    if (running.isEmpty())
      throw new ServiceException("Service " + m_name + " could not be started: none of its instances is running");
    setList("running", running);
  }

  /**
   * Only adds inst to the recorded running list and ignores options and cred, while the library
   * starts the service on that instance.
   */
  public void startMember(String inst, String options, Credentials cred) throws ServiceException
  {
    checkStartable();
    checkMember(inst);
    if (!canRunOn(inst))
      throw new ServiceException("Service " + m_name + " cannot start on instance " + inst
                                 + ": the instance is down or the service is disabled on it");
    Set<String> running = set("running");
    running.add(inst);
    setList("running", running);
  }

  /**
   * Only empties the recorded running list and ignores cred and disconnect, so no session is
   * touched, while the library stops the service on its instances.
   */
  public void stop(Credentials cred, boolean disconnect) throws ServiceException
  {
    Registry.set(m_prefix + "running", "");
  }

  public void stopMember(String inst, Credentials cred, boolean disconnect) throws ServiceException
  {
    checkMember(inst);
    Set<String> running = set("running");
    running.remove(inst);
    setList("running", running);
  }

  /** Sets the preferred and available instances and the TAF policy; null lists are empty. */
  public void modify(String[] preferred, String[] available, String taf, boolean disconnect)
    throws ServiceException
  {
    Set<String> members = new LinkedHashSet<>();
    for (String[] insts : new String[][] { preferred, available })
      if (insts != null)
        members.addAll(Arrays.asList(insts));
    String[] dbInsts = Registry.list(Registry.db(m_ops.getName()) + "instances");
    for (String inst : members)
      if (!Registry.contains(dbInsts, inst))
        throw new ServiceException("Instance " + inst + " is not configured for database " + m_ops.getName());
    Set<String> running = set("running");
    running.retainAll(members);
    Registry.set(m_prefix + "preferred", preferred == null ? "" : String.join(",", preferred),
                 m_prefix + "available", available == null ? "" : String.join(",", available),
                 m_prefix + "taf", taf,
                 m_prefix + "running", Registry.join(running));
  }

  public String[] getEnv() throws ServiceException
  {
    return Registry.env(m_prefix, null);
  }

  public String[] getEnv(String[] names) throws ServiceException
  {
    return Registry.env(m_prefix, names);
  }

  public void setEnv(String[] names, String[] values) throws ServiceException
  {
    Registry.setEnv(m_prefix, names, values);
  }

  public void unsetEnv(String[] names) throws ServiceException
  {
    for (String name : names)
      Registry.set(m_prefix + "env." + name, null);
  }
}
