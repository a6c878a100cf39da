/* Stand-in for the cluster-management library's ASM: the ASM instances of a node, kept in the registry file. */
package oracle.ops.mgmt.asm;

import oracle.ops.mgmt.cluster.Registry;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Credentials;
import oracle.ops.mgmt.database.InstanceException;

public final class ASM
{
  private ASM() {}

  public static String[] getInstances(String node, Version version) throws ASMConfigurationException
  {
    if (!Registry.isNode(node))
      throw new ASMConfigurationException("Node " + node + " is not a node of the cluster");
    return Registry.list(Registry.node(node) + "asm");
  }

  public static String getOracleHome(String inst, String node, Version version)
    throws ASMInstanceException, ASMConfigurationException
  {
    if (!Registry.contains(getInstances(node, version), inst))
      throw new ASMInstanceException("ASM instance " + inst + " is not configured on node " + node);
    return Registry.get(Registry.asm(inst) + "home");
  }

  private static String[] instances(String node) throws ASMInstanceException
  {
    if (!Registry.isNode(node))
      throw new ASMInstanceException("Node " + node + " is not a node of the cluster");
    return Registry.list(Registry.node(node) + "asm");
  }

  public static void enable(String node) throws ASMInstanceException
  {
    for (String inst : instances(node))
      new ASMInstance(inst, node, null, null).enable();
  }

  public static void disable(String node) throws ASMInstanceException
  {
    for (String inst : instances(node))
      new ASMInstance(inst, node, null, null).disable();
  }

  /** Starts every ASM instance of the node; a disabled one fails after the others have started. */
  public static void start(String node, Credentials cred, ASMInstanceMode mode, Version version)
    throws ASMInstanceException
  {
    ASMInstanceException failure = null;
    for (String inst : instances(node)) {
      try {
        new ASMInstance(inst, node, null, version).start(mode, cred, version);
      } catch (ASMInstanceException e) {
        failure = e;
      }
    }
    if (failure != null)
      throw failure;
  }

  public static void stop(String node, Credentials cred, ASMInstanceMode mode, Version version)
    throws ASMInstanceException
  {
    for (String inst : instances(node))
      new ASMInstance(inst, node, null, version).stop(mode, cred);
  }

  /** Makes the database instance depend on the ASM instance, or on none when asmInst is null. */
  public static void modify(String db, String inst, String asmInst)
    throws ASMInstanceException, InstanceException
  {
    if (!Registry.contains(Registry.list(Registry.db(db) + "instances"), inst))
      throw new InstanceException("Instance " + inst + " is not configured for database " + db);
    if (asmInst != null && Registry.get(Registry.asm(asmInst) + "node") == null)
      throw new ASMInstanceException("ASM instance " + asmInst + " is not configured");
    Registry.set(Registry.inst(db, inst) + "asm", asmInst);
  }

  public static void setSPFile(String inst, String spfile, Version version)
    throws ASMInstanceException, ASMConfigurationException
  {
    if (Registry.get(Registry.asm(inst) + "node") == null)
      throw new ASMInstanceException("ASM instance " + inst + " is not configured");
    Registry.set(Registry.asm(inst) + "spfile", spfile);
  }
}
