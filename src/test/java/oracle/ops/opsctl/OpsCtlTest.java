/*
 * Checks how opsctl rejects bad commands. An unknown or missing verb or noun, a noun the verb
 * lacks, or a bad option gives exit code 2 with usage on stderr. An unconfigured database gives
 * exit code 1.
 */
package oracle.ops.opsctl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OpsCtlTest extends OpsCtlTestCase
{
  /**
   * Expects exit code 2 and stderr starting with the given text. It also expects the status
   * instance usage line as a whole, indented line, so printing only the first usage line fails.
   */
  private void assertUsage(String command, String firstLine)
  {
    run(2, command);
    assertTrue(m_err, m_err.startsWith(firstLine));
    assertTrue(m_err, m_err.contains("\n  opsctl status instance -d <value> -i <value> [-f] [-v] [-S]\n"));
  }

  @Test
  public void unknownOrMissingVerbOrNounPrintsUsage()
  {
    // Only this case pins the exact first usage line; the others check just its "Usage: " prefix.
    assertUsage("bounce database -d orcl", "Usage: opsctl <verb> <noun> [options]\n");
    assertUsage("status cluster", "Usage: ");
    assertUsage("status", "Usage: ");
  }

  @Test
  public void nounTheVerbLacksPrintsUsage()
  {
    assertUsage("getenv asm -n node1", "Usage: ");
    assertUsage("status listener -n node1", "Usage: ");
  }

  @Test
  public void badOptionsPrintTheirErrorAndUsage()
  {
    // Each option error is one line on stderr, followed at once by the usage text.
    assertUsage("status database", "Option -d is required\nUsage: ");
    assertUsage("status database -d", "Option -d needs a value\nUsage: ");
    assertUsage("status database -d orcl -x", "opsctl status database has no option -x\nUsage: ");
    assertUsage("setenv database -d orcl", "One of the options -t -T is required\nUsage: ");
    assertUsage("modify nodeapps -n node1 -A 192.0.2.30", "Option -A takes address/netmask[/if1|if2]\nUsage: ");
  }

  @Test
  public void unknownDatabaseFails()
  {
    // The stderr text matches the message OPS's constructor builds for a name missing from
    // cluster.databases.
    assertEquals("", run(1, "status database -d nodb"));
    assertEquals("Database nodb is not configured in the cluster\n", m_err);
  }
}
