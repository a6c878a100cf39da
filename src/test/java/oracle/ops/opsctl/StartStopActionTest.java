/*
 * Drives start and stop commands through OpsCtl.run and checks what they print, then checks the
 * state that later status commands or the cluster file report. Each test begins on a fresh copy of
 * the example cluster file. State a command records is therefore seen only by later commands of
 * the same test. Successes come on stdout with exit code 0. Refused starts come on stderr with
 * exit code 1.
 */
package oracle.ops.opsctl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartStopActionTest extends OpsCtlTestCase
{
  @Test
  public void startAndStopDatabaseReportEachInstance()
  {
    // The lines match the messages OPS.startOne hands its event listeners, one per instance, in
    // the order of the database's instances list.
    assertEquals("Instance orcl1 started on node node1\nInstance orcl2 started on node node2\n",
                 run("start database -d orcl -c sys/secret -o open"));
    assertTrue(run("status database -d orcl").contains("orcl2 is running"));
    // OPS.stopOne informs listeners the same way, so stop output follows the same instance order.
    assertEquals("Instance orcl1 stopped on node node1\nInstance orcl2 stopped on node node2\n",
                 run("stop database -d orcl -o immediate"));
    assertTrue(run("status database -d orcl").contains("orcl2 is not running"));
  }

  @Test
  public void startingDisabledInstanceReportsOraLine()
  {
    run("disable instance -d orcl -i orcl2");
    // OPS.startOne records two output lines for a disabled instance: a "Starting instance" line
    // and an indented ORA line. Only the ORA line is expected, without its leading spaces, after
    // the exception message.
    run(1, "start instance -d orcl -i orcl2");
    assertEquals("Instance orcl2 failed to start\nORA-00000: instance orcl2 is disabled and cannot be started\n",
                 m_err);
    // OPS.start goes on past a failed instance and collects every failure in the
    // DatabaseException. The message is expected to be followed by each failure's ORA line.
    run(1, "start database -d orcl");
    assertTrue(m_err, m_err.startsWith("Some instances of database orcl failed to start\nORA-00000: instance orcl2"));
    // orcl1 is running, so the failure of orcl2 did not stop the other instance from starting.
    assertTrue(run("status database -d orcl").startsWith("Instance orcl1 is running"));
  }

  @Test
  public void startAndStopInstance()
  {
    // A comma-separated -i list starts both instances; stopping one leaves the other running.
    run("start instance -d orcl -i orcl1,orcl2");
    run("stop instance -d orcl -i orcl1");
    assertEquals("Instance orcl1 is not running on node node1\nInstance orcl2 is running on node node2\n",
                 run("status database -d orcl"));
  }

  @Test
  public void stoppingInstanceStopsItsServices()
  {
    run("start database -d orcl");
    run("start service -d orcl");
    run("stop instance -d orcl -i orcl1");
    // OPS.stopOne removes the stopped instance from each service's running list. Sales ran only on
    // orcl1, so its list becomes empty ("is not running."). Hr keeps orcl2.
    assertEquals("Service sales is not running.\nService hr is running on instance(s) orcl2\n",
                 run("status service -d orcl"));
  }

  @Test
  public void startServiceTakesAvailableInstanceForPreferredOneThatIsDown()
  {
    // Sales otherwise starts on orcl1 (see StatusActionTest). With orcl1 down, it is expected to
    // come up on orcl2.
    run("start instance -d orcl -i orcl2");
    run("start service -d orcl -s sales");
    assertEquals("Service sales is running on instance(s) orcl2\n", run("status service -d orcl -s sales"));
  }

  @Test
  public void startServiceWithNoInstanceUpPrintsFailure()
  {
    // Having no running instance is reported on stdout with exit code 0, not as an error.
    assertEquals("Service sales could not be started: none of its instances is running\n",
                 run("start service -d orcl -s sales"));
  }

  @Test
  public void startAndStopServiceOnOneInstance()
  {
    run("start database -d orcl");
    // With -i orcl1 both services go to orcl1, including hr, which otherwise runs on orcl2.
    run("start service -d orcl -s sales,hr -i orcl1");
    assertEquals("Service sales is running on instance(s) orcl1\nService hr is running on instance(s) orcl1\n",
                 run("status service -d orcl"));
    run("stop service -d orcl -s hr -i orcl1");
    assertEquals("Service hr is not running.\n", run("status service -d orcl -s hr"));
  }

  @Test
  public void stopServiceWithCredentialsAndDisconnect()
  {
    run("start database -d orcl");
    run("start service -d orcl");
    // The -c credentials and -f are accepted, and every service of the database stops.
    run("stop service -d orcl -c sys/secret -f");
    assertEquals("Service sales is not running.\nService hr is not running.\n", run("status service -d orcl"));
  }

  @Test
  public void startAndStopNodeApps()
  {
    run("start nodeapps -n node2");
    // Status nodeapps reports VIP, GSD, listener and ONS in that order, one line each.
    assertEquals("VIP is running on node: node2\nGSD is running on node: node2\n"
                 + "Listener is running on node: node2\nONS daemon is running on node: node2\n",
                 run("status nodeapps -n node2"));
    run("stop nodeapps -n node2");
    assertTrue(run("status nodeapps -n node2").endsWith("ONS daemon is not running on node: node2\n"));
  }

  @Test
  public void startAndStopAsmInstanceWithMode() throws Exception
  {
    // The -o mode is stored in the cluster file under asm.+ASM2.mode as ASMInstanceMode lowercases
    // it; registry reads the file directly.
    run("start asm -n node2 -i +ASM2 -o nomount");
    assertEquals("nomount", registry("asm.+ASM2.mode"));
    assertEquals("ASM instance +ASM2 is running on node node2.\n", run("status asm -n node2"));
    // No -i is given, so the stop must reach +ASM2 through the node alone.
    run("stop asm -n node2 -o abort");
    assertEquals("ASM instance +ASM2 is not running on node node2.\n", run("status asm -n node2"));
  }

  @Test
  public void startAsmOfDisabledInstanceFails()
  {
    run("disable asm -n node1 -i +ASM1");
    // ASMInstance.start refuses an instance whose enabled key is "false". Its message is the whole
    // of stderr.
    run(1, "start asm -n node1 -i +ASM1");
    assertEquals("ASM instance +ASM1 on node node1 is disabled\n", m_err);
  }

  @Test
  public void startAndStopNamedListener()
  {
    run("start listener -n node1 -l LISTENER_NODE1");
    assertTrue(run("status nodeapps -n node1").contains("Listener is running on node: node1"));
    // Stop listener names no -l, yet it stops the listener that was started by name.
    run("stop listener -n node1");
    assertTrue(run("status nodeapps -n node1").contains("Listener is not running on node: node1"));
  }

  @Test
  public void startOfUnknownListenerIsReported()
  {
    // A listener not configured on the node is reported on stdout with exit code 0.
    assertEquals("Listener X is not configured on node node1\n", run("start listener -n node1 -l X"));
  }
}
