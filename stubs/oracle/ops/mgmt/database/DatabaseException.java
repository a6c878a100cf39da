/* Stand-in for the cluster-management library's DatabaseException: carries the failures of the instances it names. */
package oracle.ops.mgmt.database;

import java.util.Vector;

public class DatabaseException extends Exception
{
  private final Vector m_failures;

  public DatabaseException(String message)
  {
    this(message, new Vector());
  }

  public DatabaseException(String message, Vector failures)
  {
    super(message);
    m_failures = failures;
  }

  /** The InstanceFailure of each instance that failed. */
  public Vector getFailures()
  {
    return m_failures;
  }
}
