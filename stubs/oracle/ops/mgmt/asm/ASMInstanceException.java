/* Stand-in for the cluster-management library's ASMInstanceException: a plain checked exception. */
package oracle.ops.mgmt.asm;

public class ASMInstanceException extends Exception
{
  public ASMInstanceException(String message)
  {
    super(message);
  }
}
