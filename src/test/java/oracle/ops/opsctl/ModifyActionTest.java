/*
 * Runs modify for each noun and checks the result through later config output or through the value
 * registry returns for a key such as db.orcl.role. Failing cases check the message in m_err. Some
 * also check which changes were applied before or despite the failure: a refused policy change
 * keeps the role unchanged, while a bad listener name still lets the other listener be updated.
 */
package oracle.ops.opsctl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ModifyActionTest extends OpsCtlTestCase
{
  @Test
  public void modifyDatabaseChangesGivenAttributesOnly()
  {
    run("modify database -d orcl -n orclx -o /u02/db -m corp.example.com -p /u02/spfile -r PHYSICAL_STANDBY -s mount -y MANUAL");
    run("modify database -d orcl -o /u03/db");
    // The second run changes only the home. The listing shows every other attribute from the first
    // run kept, with the new home applied to both instances.
    assertEquals("node1 orcl1 /u03/db\nnode2 orcl2 /u03/db\nDB_NAME: orclx\nORACLE_HOME: /u03/db\n"
                 + "SPFILE: /u02/spfile\nDOMAIN: corp.example.com\nDB_ROLE: PHYSICAL_STANDBY\n"
                 + "START_OPTIONS: mount\nPOLICY:  MANUAL\nENABLE FLAG: DB ENABLED\n",
                 run("config database -d orcl -a"));
  }

  @Test
  public void modifyPolicyOfDisabledDatabaseGives2019() throws Exception
  {
    run("disable database -d orcl");
    run(1, "modify database -d orcl -y MANUAL -r PHYSICAL_STANDBY");
    assertEquals("The management policy can be changed only for an enabled database.\n", m_err);
    // The role is still PRIMARY, so the -r given with the refused -y was not applied either.
    assertEquals("PRIMARY", registry("db.orcl.role"));
  }

  @Test
  public void modifyInstanceMovesItToNode()
  {
    run("modify instance -d orcl -i orcl2 -n node1");
    assertEquals("node1 orcl1 /u01/app/oracle/product/db_1\nnode1 orcl2 /u01/app/oracle/product/db_1\n",
                 run("config nodeapps -n node1"));
    run(1, "modify instance -d orcl -i orcl2 -n node9");
    assertEquals("Node node9 is not a node of the cluster\n", m_err);
  }

  @Test
  public void modifyInstanceSetsAndRemovesAsmDependency() throws Exception
  {
    run("modify instance -d orcl -i orcl1 -s +ASM2");
    assertEquals("+ASM2", registry("db.orcl.inst.orcl1.asm"));
    // In modify instance, -r is a flag, and it removes the ASM dependency set by -s.
    run("modify instance -d orcl -i orcl1 -r");
    assertNull(registry("db.orcl.inst.orcl1.asm"));
  }

  @Test
  public void modifyServiceSetsPreferredAndAvailable()
  {
    // In modify service, -n is a flag. Together with -i and -a it replaces the preferred and
    // available lists.
    run("modify service -d orcl -s sales -n -i orcl2 -a orcl1");
    assertEquals("sales PREF: orcl2 AVAIL: orcl1\n", run("config service -d orcl -s sales"));
    run("modify service -d orcl -s sales -n");
    // -n with neither list keeps orcl2 as preferred but empties the available list.
    assertEquals("sales PREF: orcl2 AVAIL: \n", run("config service -d orcl -s sales"));
  }

  @Test
  public void modifyServiceSetsTafPolicy()
  {
    run("modify service -d orcl -s hr -P BASIC");
    assertEquals("hr PREF: orcl2 AVAIL: orcl1 TAF: BASIC\n", run("config service -d orcl -s hr -a"));
  }

  @Test
  public void modifyServiceReplacesInstance()
  {
    run("modify service -d orcl -s sales -n -i orcl1");
    // After the line above, sales has only orcl1 as preferred. -i orcl1 -t orcl2 swaps it out, so
    // orcl2 ends up preferred with no available instance.
    run("modify service -d orcl -s sales -i orcl1 -t orcl2");
    assertEquals("sales PREF: orcl2 AVAIL: \n", run("config service -d orcl -s sales"));
    // hr already has orcl1 as available, so putting it in place of orcl2 is refused.
    run(1, "modify service -d orcl -s hr -i orcl2 -t orcl1");
    assertEquals("OPSCTL-2318: Instance orcl1 is already a preferred or available instance of service hr.\n", m_err);
    run(1, "modify service -d orcl -s hr -i orcl9 -t orcl8");
    assertEquals("OPSCTL-2102: Instance orcl9 is neither a preferred nor an available instance of service hr.\n", m_err);
  }

  @Test
  public void modifyServicePromotesAvailableInstance()
  {
    // -i alone promotes an available instance to preferred. The repeat fails because orcl2 is no
    // longer available.
    run("modify service -d orcl -s sales -i orcl2");
    assertEquals("sales PREF: orcl1 orcl2 AVAIL: \n", run("config service -d orcl -s sales"));
    run(1, "modify service -d orcl -s sales -i orcl2");
    assertEquals("OPSCTL-2319: Instance orcl2 is not an available instance of service sales.\n", m_err);
  }

  @Test
  public void modifyNodeAppsChangesVipAddressAndHomes() throws Exception
  {
    // The no_root_check property lets this modify pass the privilege check that the next test
    // covers. It is cleared in finally so that later tests see the check again.
    System.setProperty("srvm.vip.no_root_check", "true");
    try {
      run("modify nodeapps -n node2 -A 192.0.2.22/255.255.0.0/eth1|eth2 -o /u09/crs");
    } finally {
      System.clearProperty("srvm.vip.no_root_check");
    }
    // The address given with -A also appears as the VIP name, and the interfaces given with '|'
    // are printed joined by ':'.
    assertEquals("VIP exists: /192.0.2.22/192.0.2.22/255.255.0.0/eth1:eth2\n", run("config nodeapps -n node2 -a"));
    // A single -o sets the gsd, ons and vip homes alike.
    assertEquals("/u09/crs", registry("node.node2.gsd.home"));
    assertEquals("/u09/crs", registry("node.node2.ons.home"));
    assertEquals("/u09/crs", registry("node.node2.vip.home"));
  }

  @Test
  public void modifyNodeAppsNeedsHaPrivilegeUnlessCheckIsOff() throws Exception
  {
    String user = System.getProperty("user.name");
    // Switching user.name makes the privilege check refuse the first run. The saved name is
    // restored in finally.
    System.setProperty("user.name", "oracle");
    try {
      run(1, "modify nodeapps -n node1 -o /u09/crs");
      assertEquals("OPSCTL-2117: Modifying node applications needs HA privilege: run as the administrator account.\n", m_err);
      System.setProperty("srvm.vip.no_root_check", "true");
      run("modify nodeapps -n node1 -o /u09/crs");
    } finally {
      System.setProperty("user.name", user);
      System.clearProperty("srvm.vip.no_root_check");
    }
    assertEquals("/u09/crs", registry("node.node1.gsd.home"));
  }

  @Test
  public void modifyListenerHomes() throws Exception
  {
    run("modify listener -n node1 -o /u03/db");
    assertEquals("/u03/db", registry("node.node1.listener.LISTENER_NODE1.home"));
    // X comes first in the list and fails, yet LISTENER_NODE1 after it still gets the new home, so
    // one bad name does not stop the rest.
    run(1, "modify listener -n node1 -l X,LISTENER_NODE1 -o /u04/db");
    assertEquals("Listener X is not configured on node node1\n", m_err);
    assertEquals("/u04/db", registry("node.node1.listener.LISTENER_NODE1.home"));
  }

  @Test
  public void modifyAsmHomeAndSpfile() throws Exception
  {
    // -p sets the ASM spfile, which is read back by key because config asm shows only the home.
    run("modify asm -n node1 -i +ASM1 -o /u05/asm -p /u05/spfile");
    assertEquals("+ASM1 /u05/asm\n", run("config asm -n node1"));
    assertEquals("/u05/spfile", registry("asm.+ASM1.spfile"));
  }
}
