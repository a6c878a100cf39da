/* Stand-in for the cluster-management library's Credentials: the login a database operation runs under. */
package oracle.ops.mgmt.database;

public class Credentials
{
  private final String m_user;
  private final String m_password;
  private final String m_role;

  public Credentials()
  {
    this(null, null, null);
  }

  public Credentials(String user, String password, String role)
  {
    m_user = user;
    m_password = password;
    m_role = role;
  }
}
