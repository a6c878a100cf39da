/*
 * Stand-in for the cluster-management library's VIP: the virtual IP of a node, kept in the registry
 * file as name/address/netmask[/if1|if2]. Starting it brings no address up.
 */
package oracle.ops.mgmt.nodeapps;

import oracle.ops.mgmt.cluster.Registry;

public class VIP extends NodeDaemon<VirtualIPException>
{
  public VIP(String node) throws VirtualIPException
  {
    super(node, "vip", "VIP");
  }

  public VIP(String node, String oracleHome) throws VirtualIPException
  {
    this(node);
  }

  VirtualIPException error(String message)
  {
    return new VirtualIPException(message);
  }

  /** The configured address, or null. */
  public VIPAddress getVIPAddress() throws VirtualIPException
  {
    String value = Registry.get(m_prefix + "address");
    if (value == null)
      return null;
    String[] parts = value.split("/");
    return new VIPAddress(parts[0], parts[1], parts[2],
                          parts.length > 3 ? parts[3].split("\\|") : null);
  }

  public void modifyAddress(VIPAddress addr) throws VirtualIPException
  {
    check();
    java.net.InetAddress ip = addr.getIPAddress();
    if (ip == null)
      throw new VirtualIPException("Cannot resolve the VIP address given for node " + m_node);
    String value = ip.getHostName() + "/" + ip.getHostAddress() + "/" + addr.getNetmask();
    if (addr.getInterfaces() != null)
      value += "/" + String.join("|", addr.getInterfaces());
    Registry.set(m_prefix + "address", value);
  }

  /** The node the VIP is online on, or null. */
  public String nodeRunning() throws VirtualIPException
  {
    return isRunning() ? m_node : null;
  }
}
