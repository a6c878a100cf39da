/*
 * Disables and re-enables databases, instances, services and ASM instances. Each effect is checked
 * through later config or status output, or through the message of a failing command.
 */
package oracle.ops.opsctl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EnableDisableActionTest extends OpsCtlTestCase
{
  @Test
  public void disableAndEnableDatabase()
  {
    run("disable database -d orcl");
    assertTrue(run("config database -d orcl -a").endsWith("ENABLE FLAG: DB DISABLED\n"));
    run("enable database -d orcl");
    assertTrue(run("config database -d orcl -a").endsWith("ENABLE FLAG: DB ENABLED\n"));
  }

  @Test
  public void disableAndEnableInstances()
  {
    run("disable instance -d orcl -i orcl1,orcl2");
    // With both instances disabled, status -f prints only the disabled lines. Once orcl2 is
    // enabled again, it is reported as not running instead.
    assertEquals("Instance orcl1 is disabled\nInstance orcl2 is disabled\n", run("status database -d orcl -f"));
    run("enable instance -d orcl -i orcl2");
    assertTrue(run("status database -d orcl -f").endsWith("Instance orcl2 is not running on node node2\n"));
  }

  @Test
  public void disableOfUnknownInstanceIsPrinted()
  {
    // An unknown instance is reported on normal output by the plain form of run, unlike the cases
    // below that check m_err.
    assertEquals("Instance orcl9 is not configured for database orcl\n", run("disable instance -d orcl -i orcl9"));
  }

  @Test
  public void disableAndEnableServices()
  {
    run("disable service -d orcl -s sales,hr");
    // -s takes a comma list. Each service gets its disabled line followed by its not-running line.
    assertEquals("Service sales is disabled.\nService sales is not running.\n"
                 + "Service hr is disabled.\nService hr is not running.\n", run("status service -d orcl -f"));
    run("enable service -d orcl -s sales");
    assertEquals("Service sales is not running.\n", run("status service -d orcl -s sales -f"));
  }

  @Test
  public void disableAndEnableServiceOnInstance()
  {
    run("disable service -d orcl -s hr -i orcl1");
    assertTrue(run("config service -d orcl -s hr").endsWith("Service hr is disabled on instance(s) orcl1.\n"));
    run("enable service -d orcl -s hr -i orcl1");
    // Enabling hr on orcl1 removes the disabled line, leaving only the preferred and available
    // lists.
    assertEquals("hr PREF: orcl2 AVAIL: orcl1\n", run("config service -d orcl -s hr"));
  }

  @Test
  public void disableServiceOnInstanceOutsideItFails()
  {
    run(1, "disable service -d orcl -s hr -i orcl9");
    assertEquals("Instance orcl9 is not an instance of service hr\n", m_err);
  }

  @Test
  public void disableAndEnableAsm()
  {
    run("disable asm -n node2 -i +ASM2");
    assertEquals("ASM instance +ASM2 is disabled on node node2.\n", run("status asm -n node2"));
    // enable asm without -i re-enables +ASM2, which was disabled by name above.
    run("enable asm -n node2");
    assertEquals("ASM instance +ASM2 is not running on node node2.\n", run("status asm -n node2"));
  }

  @Test
  public void disableOfAsmInstanceOnOtherNodeFails()
  {
    run(1, "disable asm -n node1 -i +ASM2");
    assertEquals("ASM instance +ASM2 is not configured on node node1\n", m_err);
  }
}
