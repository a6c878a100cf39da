/* Stand-in for the cluster-management library's InstanceException: may carry the failure of one instance. */
package oracle.ops.mgmt.database;

public class InstanceException extends Exception
{
  private final InstanceFailure m_failure;

  public InstanceException(String message)
  {
    this(message, null);
  }

  public InstanceException(String message, InstanceFailure failure)
  {
    super(message);
    m_failure = failure;
  }

  public InstanceFailure getFailure()
  {
    return m_failure;
  }
}
