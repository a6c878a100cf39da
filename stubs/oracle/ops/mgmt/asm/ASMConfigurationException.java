/* Stand-in for the cluster-management library's ASMConfigurationException: a plain checked exception. */
package oracle.ops.mgmt.asm;

public class ASMConfigurationException extends Exception
{
  public ASMConfigurationException(String message)
  {
    super(message);
  }
}
