package oracle.ops.opsctl;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;

/** Runs opsctl commands through OpsCtl.run on a temporary copy of the example cluster file. */
public abstract class OpsCtlTestCase
{
  private Path m_registry;
  private final PrintStream m_stdout = System.out;
  private final PrintStream m_stderr = System.err;
  /** What the last command printed on stderr. */
  protected String m_err;

  @Before
  public void copyCluster() throws Exception
  {
    m_registry = Files.createTempFile("cluster", ".properties");
    Files.copy(Paths.get("stubs/cluster.properties"), m_registry,
               java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    System.setProperty("opsctl.registry", m_registry.toString());
  }

  @After
  public void removeCluster() throws Exception
  {
    System.clearProperty("opsctl.registry");
    Files.deleteIfExists(m_registry);
  }

  /** Runs the command, checks its exit code and returns what it printed on stdout. */
  protected String run(int exitCode, String command)
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    System.setErr(new PrintStream(err, true));
    int rc;
    try {
      rc = OpsCtl.run(command.split(" "));
    } finally {
      System.setOut(m_stdout);
      System.setErr(m_stderr);
    }
    m_err = err.toString();
    assertEquals(command + "\n" + m_err, exitCode, rc);
    return out.toString();
  }

  protected String run(String command)
  {
    return run(0, command);
  }

  /** A value of the cluster file as the last command left it. */
  protected String registry(String key) throws Exception
  {
    java.util.Properties props = new java.util.Properties();
    try (java.io.Reader in = Files.newBufferedReader(m_registry)) {
      props.load(in);
    }
    return props.getProperty(key);
  }
}
