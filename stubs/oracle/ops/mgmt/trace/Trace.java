/* Stand-in for the cluster-management library's Trace: prints to stderr only while -Dsrvm.trace=true is set. */
package oracle.ops.mgmt.trace;

public final class Trace
{
  private Trace() {}

  public static void out(String message)
  {
    if (Boolean.getBoolean("srvm.trace"))
      System.err.println("[trace] " + message);
  }

  public static void out(Exception e)
  {
    out(e.getClass().getSimpleName() + ": " + e.getMessage());
  }
}
