/* Stand-in for the cluster-management library's ASMInstanceMode: the mode an ASM instance starts or stops in. */
package oracle.ops.mgmt.asm;

public class ASMInstanceMode
{
  private String m_mode;

  /** The default mode: mount to start, normal to stop. */
  public ASMInstanceMode(boolean start)
  {
    m_mode = start ? "mount" : "normal";
  }

  public void setMode(String mode)
  {
    m_mode = mode.trim().toLowerCase();
  }

  String getMode()
  {
    return m_mode;
  }
}
