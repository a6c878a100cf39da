/* Stand-in for the cluster-management library's InstanceFailure: the output an instance gave when it failed. */
package oracle.ops.mgmt.database;

public class InstanceFailure
{
  private final String[] m_output;

  public InstanceFailure(String[] output)
  {
    m_output = output;
  }

  public String[] getOutput()
  {
    return m_output;
  }
}
