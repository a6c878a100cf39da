/* Stand-in for the cluster-management library's HA utility: HA privilege belongs to the administrator account. */
package oracle.ops.mgmt.has;

public class Util
{
  /** True when the running user is the administrator account, root. */
  public boolean hasHAPrivilege() throws UtilException
  {
    String user = System.getProperty("user.name");
    if (user == null)
      throw new UtilException("cannot determine the running user");
    return user.equals("root");
  }
}
