/*
 * Checks the text that the config verb prints for each noun. The data has database orcl, with
 * orcl1 on node1 and orcl2 on node2, and the services sales and hr. Some tests first disable an
 * item and then run config, so they rely on changes lasting between run calls within one test.
 */
package oracle.ops.opsctl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConfigActionTest extends OpsCtlTestCase
{
  @Test
  public void configDatabaseListsDatabasesWithoutD()
  {
    // Without -d only the database names are printed, one per line.
    assertEquals("orcl\n", run("config database"));
  }

  @Test
  public void configDatabaseShowsInstancesOfNodeAndAttributes()
  {
    String out = run("config database -d orcl -n node2 -a");
    assertTrue(out, out.startsWith("node2 orcl2 /u01/app/oracle/product/db_1\nDB_NAME: orcl\n"));
    assertTrue(out, out.contains("POLICY:  AUTOMATIC\nENABLE FLAG: DB ENABLED\n"));
  }

  @Test
  public void configDatabaseNamesDisabledInstances()
  {
    run("disable instance -d orcl -i orcl1,orcl2");
    String out = run("config database -d orcl -a");
    // The trailing space after orcl2 belongs to the expected line: each disabled instance name is
    // followed by a space.
    assertTrue(out, out.endsWith("ENABLE FLAG: DB ENABLED, INST DISABLED ON orcl1 orcl2 \n"));
  }

  @Test
  public void configDatabasePrintsTnsEntryForEachService()
  {
    String out = run("config database -d orcl -t");
    assertTrue(out, out.startsWith("Example client-side TNS entry for service sales:\nsales = (DESCRIPTION="));
    assertTrue(out, out.contains("(SERVICE_NAME=sales.example.com)(FAILOVER_MODE=(TYPE=SELECT)(METHOD=BASIC))"));
    assertTrue(out, out.contains("hr_BACKUP_PC_SERVICE = (DESCRIPTION="));
    // With -t alone, TNS entries replace the instance listing, so no node and instance line
    // appears.
    assertTrue(out, !out.contains("node1 orcl1"));
  }

  @Test
  public void configServiceShowsEachServiceAndTaf()
  {
    assertEquals("sales PREF: orcl1 AVAIL: orcl2\nhr PREF: orcl2 AVAIL: orcl1\n",
                 run("config service -d orcl"));
    // The upper-case name SALES still finds the sales service, and the name is printed as it was
    // given. Adding -a appends the TAF policy.
    assertEquals("SALES PREF: orcl1 AVAIL: orcl2 TAF: BASIC\n", run("config service -d orcl -s SALES -a"));
  }

  @Test
  public void configServiceOfUnknownServiceGives2017()
  {
    run(1, "config service -d orcl -s nope");
    assertEquals("OPSCTL-2017: Service nope does not exist for database orcl.\n", m_err);
  }

  @Test
  public void configServiceForNodeShowsServicesPreferredThereWithOemRecords()
  {
    // -n node2 keeps only hr, whose preferred instance is orcl2. -S adds record lines: INFO 10
    // opens them, SERV and then SERVDEF follow the text line, and SERVEND closes them.
    assertEquals("OEM|INFO|10\nhr PREF: orcl2 AVAIL: orcl1\n"
                 + "OEM|SERV|1|hr|ENABLED|orcl2|orcl1||PRECONNECT\n"
                 + "OEM|SERVDEF|2|orcl|example.com|orcl1,orcl2\nOEM|SERVEND\n",
                 run("config service -d orcl -n node2 -S"));
  }

  @Test
  public void configServiceReportsDisabledServiceBeforeDisabledInstances()
  {
    run("disable service -d orcl -s sales -i orcl2");
    // A disable on one instance shows as a line naming the instances. Disabling the whole service
    // then gives the shorter line.
    assertTrue(run("config service -d orcl -s sales").endsWith("Service sales is disabled on instance(s) orcl2.\n"));
    run("disable service -d orcl -s sales");
    assertTrue(run("config service -d orcl -s sales").endsWith("\nService sales is disabled.\n"));
  }

  @Test
  public void configNodeAppsAloneListsInstancesOfNode()
  {
    assertEquals("node1 orcl1 /u01/app/oracle/product/db_1\n", run("config nodeapps -n node1"));
  }

  @Test
  public void configNodeAppsReportsVipGsdOnsAndListener()
  {
    assertEquals("VIP exists: /node1-vip/192.0.2.11/255.255.255.0/eth0\nGSD exists.\n"
                 + "ONS daemon exists.\nListener exists.\n", run("config nodeapps -n node1 -a -g -s -l"));
  }

  @Test
  public void configAsmShowsHomeAndDisabledInstance()
  {
    assertEquals("+ASM1 /u01/app/oracle/product/asm\n", run("config asm -n node1"));
    run("disable asm -n node1");
    assertTrue(run("config asm -n node1").endsWith("ASM instance +ASM1 is disabled on node node1.\n"));
  }

  @Test
  public void configListenerListsListenersOfNode()
  {
    assertEquals("node2 LISTENER_NODE2\n", run("config listener -n node2"));
  }
}
