/* Stand-in for the cluster-management library's ConfigurationException: a plain checked exception. */
package oracle.ops.mgmt.database;

public class ConfigurationException extends Exception
{
  public ConfigurationException(String message)
  {
    super(message);
  }
}
