package oracle.ops.opsctl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConfigActionTest extends OpsCtlTestCase
{
  @Test
  public void configDatabaseListsDatabasesWithoutD()
  {
    assertEquals("orcl\n", run("config database"));
  }

  @Test
  public void configDatabaseShowsInstancesOfNodeAndAttributes()
  {
    String out = run("config database -d orcl -n node2 -a");
    assertTrue(out, out.startsWith("node2 orcl2 /u01/app/oracle/product/db_1\nDB_NAME: orcl\n"));
    assertTrue(out, out.contains("POLICY:  AUTOMATIC\nENABLE FLAG: DB ENABLED\n"));
  }
}
