/*
 * Checks the text that the status commands print for databases, instances, services, node
 * applications and ASM. It covers the -v, -f and -S forms. Earlier commands in each test set
 * running, stopped or disabled state in a fresh copy of the cluster file, and the status output
 * must reflect that state.
 */
package oracle.ops.opsctl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatusActionTest extends OpsCtlTestCase
{
  @Test
  public void statusDatabaseShowsEachInstance()
  {
    // Only orcl2 is started, so the two instances report different states.
    run("start instance -d orcl -i orcl2");
    assertEquals("Instance orcl1 is not running on node node1\nInstance orcl2 is running on node node2\n",
                 run("status database -d orcl"));
  }

  @Test
  public void statusDatabaseWithVListsServicesOfEachInstance()
  {
    run("start database -d orcl");
    run("start service -d orcl -s hr");
    // With -v a running instance that has online services gets "with online services" and each
    // name followed by a space, hence "hr \n". orcl1 runs no service and gets no suffix.
    assertEquals("Instance orcl1 is running on node node1\n"
                 + "Instance orcl2 is running on node node2 with online services hr \n",
                 run("status database -d orcl -v"));
  }

  @Test
  public void statusDatabaseWithFNotesDisabledInstanceInsteadOfItsState()
  {
    // With -f, OPS.isRunningInstances reports a disabled instance as DISABLED in place of its
    // running state. Without -f, the disabled orcl1 still shows as not running.
    run("disable instance -d orcl -i orcl1");
    assertEquals("Instance orcl1 is disabled\nInstance orcl2 is not running on node node2\n",
                 run("status database -d orcl -f"));
    assertTrue(run("status database -d orcl").startsWith("Instance orcl1 is not running"));
  }

  @Test
  public void statusDatabaseWritesOemRecords()
  {
    run("start instance -d orcl -i orcl1");
    // The OEM form wraps the human lines in records. First come an INFO and a HEADER record
    // listing name@node pairs, as Instance.toString builds them, and the home. Then each
    // instance's line is followed by a RESULT record, and DONE closes the list. The two RESULT
    // records differ in the second field (0, then 1) and the last (1 for running orcl1, 3 for
    // stopped orcl2).
    assertEquals("OEM|INFO|6\nOEM|HEADER|0:inst:Instance|orcl1@node1,orcl2@node2|/u01/app/oracle/product/db_1\n"
                 + "Instance orcl1 is running on node node1\nOEM|RESULT|0|0|2008|1\n"
                 + "Instance orcl2 is not running on node node2\nOEM|RESULT|0|1|2008|3\nOEM|DONE|0\n",
                 run("status database -d orcl -S"));
  }

  @Test
  public void statusInstanceShowsNamedInstances()
  {
    run("start instance -d orcl -i orcl1");
    // Output follows the order given with -i, orcl2 first, not the configured order.
    assertEquals("Instance orcl2 is not running on node node2\nInstance orcl1 is running on node node1\n",
                 run("status instance -d orcl -i orcl2,orcl1"));
  }

  @Test
  public void statusInstanceWithVOfUnknownInstanceFails()
  {
    // With -v an unconfigured instance fails with OPS's "not configured for database" message and
    // exit code 1.
    run(1, "status instance -d orcl -i orcl9 -v");
    assertEquals("Instance orcl9 is not configured for database orcl\n", m_err);
  }

  @Test
  public void statusServiceShowsWhereEachServiceRuns()
  {
    run("start database -d orcl");
    run("start service -d orcl -s sales");
    // Without -s every service is listed, sales before hr; hr was never started.
    assertEquals("Service sales is running on instance(s) orcl1\nService hr is not running.\n",
                 run("status service -d orcl"));
  }

  @Test
  public void statusServiceWithFAnnouncesDisabledService()
  {
    // With -f a disabled service gets an extra "is disabled." line before its running line.
    // Without -f only the running line is printed.
    run("disable service -d orcl -s hr");
    assertEquals("Service hr is disabled.\nService hr is not running.\n", run("status service -d orcl -s hr -f"));
    assertEquals("Service hr is not running.\n", run("status service -d orcl -s hr"));
  }

  @Test
  public void statusServiceOfUnknownServiceGives2017()
  {
    // An unknown service is reported on stdout with exit code 0, not as an error.
    assertEquals("OPSCTL-2017: Service nope does not exist for database orcl.\n",
                 run("status service -d orcl -s nope"));
  }

  @Test
  public void statusServiceWritesOemRecords()
  {
    run("start database -d orcl");
    run("start service -d orcl -s sales -i orcl2");
    run("disable service -d orcl -s sales -i orcl1");
    // Sales runs on orcl2 and is disabled on orcl1. In the first SERVRESULT record orcl2 fills the
    // first instance field and orcl1 the next two. SERVDEF carries the database, its domain and
    // both instances.
    assertEquals("OEM|INFO|6\nOEM|SERV|0|sales|ENABLED|orcl1|orcl2|orcl1|BASIC\n"
                 + "OEM|SERVDEF|1|orcl|example.com|orcl1,orcl2\n"
                 + "Service sales is running on instance(s) orcl2\nOEM|SERVRESULT|0|orcl2|orcl1|orcl1|\n"
                 + "OEM|SERVRESULT|1|orcl1,orcl2|||\nOEM|DONE|0\n",
                 run("status service -d orcl -s sales -S"));
  }

  @Test
  public void statusNodeAppsShowsEachApplication()
  {
    run("start listener -n node1");
    // Only the listener was started, so the other three applications report not running.
    assertEquals("VIP is not running on node: node1\nGSD is not running on node: node1\n"
                 + "Listener is running on node: node1\nONS daemon is not running on node: node1\n",
                 run("status nodeapps -n node1"));
  }

  @Test
  public void statusNodeAppsOfUnknownNodeReportsEachFailure()
  {
    // A node outside the cluster gives one OPSCTL line per application, in the usual order, on
    // stdout with exit code 0.
    assertEquals("OPSCTL-2105: Unable to retrieve the status of the VIP on node: node9\n"
                 + "OPSCTL-2106: Unable to retrieve the status of GSD on node: node9\n"
                 + "OPSCTL-2016: Unable to determine the status of the listener on node: node9\n"
                 + "OPSCTL-2116: Unable to retrieve the status of ONS on node: node9\n",
                 run("status nodeapps -n node9"));
  }

  @Test
  public void statusAsmShowsRunningStoppedOrDisabled()
  {
    assertEquals("ASM instance +ASM1 is not running on node node1.\n", run("status asm -n node1"));
    // No -i is given, so starting by node alone must start +ASM1.
    run("start asm -n node1");
    assertEquals("ASM instance +ASM1 is running on node node1.\n", run("status asm -n node1"));
    // ASMInstance.disable sets only the enabled key, so +ASM1 is still recorded as running, yet
    // status is expected to report it disabled.
    run("disable asm -n node1 -i +ASM1");
    assertEquals("ASM instance +ASM1 is disabled on node node1.\n", run("status asm -n node1"));
  }
}
