/* Stand-in for the cluster-management library's VIPAddress: a virtual IP address with its netmask and interfaces. */
package oracle.ops.mgmt.nodeapps;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class VIPAddress
{
  private final String m_name;
  private final String m_address;
  private final String m_netmask;
  private final String[] m_interfaces;

  /** name is the host name of the address; address is that name or the address in digits. */
  public VIPAddress(String name, String address, String netmask, String[] interfaces)
  {
    m_name = name;
    m_address = address;
    m_netmask = netmask;
    m_interfaces = interfaces;
  }

  /** The address under its host name, or null when the address cannot be resolved. */
  public InetAddress getIPAddress()
  {
    try {
      return InetAddress.getByAddress(m_name, InetAddress.getByName(m_address).getAddress());
    } catch (UnknownHostException e) {
      return null;
    }
  }

  public String getNetmask()
  {
    return m_netmask;
  }

  /** The interfaces, or null when none are named. */
  public String[] getInterfaces()
  {
    return m_interfaces;
  }
}
