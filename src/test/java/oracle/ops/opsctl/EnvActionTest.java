/*
 * Sets, reads and removes environment entries of databases, instances, services and node
 * applications. For instances and services, an entry set without -i or -s applies to every one of
 * them. getenv on a single instance or service lists those shared entries together with its own.
 */
package oracle.ops.opsctl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EnvActionTest extends OpsCtlTestCase
{
  @Test
  public void setGetAndUnsetDatabaseEnvironment()
  {
    run("setenv database -d orcl -t LANG=en,TZ=UTC");
    assertEquals("LANG=en\nTZ=UTC\n", run("getenv database -d orcl"));
    // On getenv, -t keeps only the named entries, and a name with no entry, such as NONE, is
    // skipped without error.
    assertEquals("TZ=UTC\n", run("getenv database -d orcl -t TZ,NONE"));
    run("unsetenv database -d orcl -t TZ");
    assertEquals("LANG=en\n", run("getenv database -d orcl"));
  }

  @Test
  public void setenvWithTKeepsEqualsSignsInValue()
  {
    // -T takes one name=value whose value may itself contain '='. -t splits a comma list and
    // rejects any item without '='.
    run("setenv database -d orcl -T OPTS=a=b");
    assertEquals("OPTS=a=b\n", run("getenv database -d orcl"));
    run(1, "setenv database -d orcl -t A=1,NOEQ");
    assertEquals("Environment entry NOEQ is not of the form name=value\n", m_err);
  }

  @Test
  public void instanceEnvironmentOfOneOrEveryInstance()
  {
    run("setenv instance -d orcl -T A=1");
    run("setenv instance -d orcl -i orcl1 -T B=2");
    assertEquals("A=1\nB=2\n", run("getenv instance -d orcl -i orcl1"));
    assertEquals("A=1\n", run("getenv instance -d orcl -i orcl2 -t A,B"));
    run("unsetenv instance -d orcl -t A");
    // Unsetting A without -i removes the shared entry, so orcl2 is left with none.
    assertEquals("", run("getenv instance -d orcl -i orcl2"));
    run("unsetenv instance -d orcl -i orcl1 -t B");
    assertEquals("", run("getenv instance -d orcl -i orcl1"));
  }

  @Test
  public void getenvOfUnknownInstanceFails()
  {
    run(1, "getenv instance -d orcl -i orcl9");
    assertEquals("Instance orcl9 is not configured for database orcl\n", m_err);
  }

  @Test
  public void serviceEnvironmentOfOneOrEveryService()
  {
    run("setenv service -d orcl -T A=1");
    run("setenv service -d orcl -s hr -t B=2");
    assertEquals("A=1\nB=2\n", run("getenv service -d orcl -s hr"));
    assertEquals("A=1\n", run("getenv service -d orcl -s sales -t A,B"));
    run("unsetenv service -d orcl -t A");
    // Removing A without -s leaves hr's own B=2 in place.
    assertEquals("B=2\n", run("getenv service -d orcl -s hr"));
    run("unsetenv service -d orcl -s hr -t B");
    assertEquals("", run("getenv service -d orcl -s hr"));
  }

  @Test
  public void setenvOfUnknownServiceFails()
  {
    run(1, "setenv service -d orcl -s nope -T A=1");
    assertEquals("Service nope does not exist for database orcl\n", m_err);
  }

  @Test
  public void nodeAppsEnvironment()
  {
    run("setenv nodeapps -n node2 -t P=1,Q=2");
    run("unsetenv nodeapps -n node2 -t P");
    assertEquals("Q=2\n", run("getenv nodeapps -n node2"));
    // Q was set only on node2, so the filtered getenv on node1 prints nothing.
    assertEquals("", run("getenv nodeapps -n node1 -t Q"));
    run(1, "getenv nodeapps -n node9");
    assertEquals("Node node9 is not a node of the cluster\n", m_err);
  }
}
