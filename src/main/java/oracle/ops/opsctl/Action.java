package oracle.ops.opsctl;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.Credentials;
import oracle.ops.mgmt.database.OPS;
import oracle.ops.mgmt.database.OPSEventListener;
import oracle.ops.mgmt.database.config.OPSConfig;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.trace.Trace;

/**
 * The base of the opsctl verb classes. execute runs the method for the command's noun; a verb
 * overrides the methods of the nouns it offers. Action also loads the database the command names,
 * holds the named locks of the management layer, and prints the progress events of the database
 * operations it listens to.
 */
public abstract class Action implements Constants, OPSEventListener
{
  /** Locks held by this process, by name. */
  private static final Map<String, FileLock> s_locks = new HashMap<>();

  protected int m_noun;
  protected CommandLineParser m_cmdline;
  protected MessageBundle m_msgBndl;
  /** The database handle, loaded by getOPS or getOPSConfig. */
  protected OPS m_ops;
  /** The database configuration, loaded by getOPSConfig only. */
  protected OPSConfig m_opsConfig;
  /** The login set by setCredentials, or null. */
  protected Credentials m_credentials;
  /** The stage of the running operation, as progress events count it. */
  protected int m_stageIndex;

  public Action(int noun, CommandLineParser cmdline, MessageBundle msgBndl)
  {
    m_noun = noun;
    m_cmdline = cmdline;
    m_msgBndl = msgBndl;
  }

  public void execute() throws FrameworkException
  {
    switch (m_noun) {
      case NOUN_DATABASE: executeDatabase(); break;
      case NOUN_INSTANCE: executeInstance(); break;
      case NOUN_SERVICE:  executeService();  break;
      case NOUN_NODEAPPS: executeNodeApps(); break;
      case NOUN_ASM:      executeASM();      break;
      case NOUN_LISTENER: executeListener(); break;
      default: unsupported();
    }
  }

  private void unsupported() throws FrameworkException
  {
    throw new FrameworkException("This verb does not act on the noun " + NOUNS[m_noun]);
  }

  public void executeDatabase() throws FrameworkException { unsupported(); }
  public void executeInstance() throws FrameworkException { unsupported(); }
  public void executeService()  throws FrameworkException { unsupported(); }
  public void executeNodeApps() throws FrameworkException { unsupported(); }
  public void executeASM()      throws FrameworkException { unsupported(); }
  public void executeListener() throws FrameworkException { unsupported(); }

  /** Loads the handle of the database into m_ops. */
  protected void getOPS(String dbName) throws FrameworkException
  {
    try {
      m_ops = new OPS(dbName);
    } catch (ConfigurationException e) {
      throw new FrameworkException(e.getMessage());
    }
  }

  protected void getOPSConfig(String dbName) throws FrameworkException
  {
    getOPSConfig(dbName, false);
  }

  /** Loads the database into m_ops and its configuration into m_opsConfig, anew if reload. */
  protected void getOPSConfig(String dbName, boolean reload) throws FrameworkException
  {
    if (!reload && m_opsConfig != null && m_opsConfig.getName().equals(dbName))
      return;
    getOPS(dbName);
    m_opsConfig = m_ops.getConfig();
  }

  /**
   * Takes the exclusive lock of the name, held in a file of that name in the temporary folder;
   * with wait it waits for the lock, without it gives up at once.
   *
   * @return whether the lock is now held
   */
  protected boolean acquireLock(String lockName, boolean wait)
  {
    try {
      File file = new File(System.getProperty("java.io.tmpdir"), lockName + ".lock");
      FileChannel channel = new RandomAccessFile(file, "rw").getChannel();
      FileLock lock = wait ? channel.lock() : channel.tryLock();
      if (lock == null) {
        channel.close();
        Trace.out("lock " + lockName + " is held elsewhere");
        return false;
      }
      s_locks.put(lockName, lock);
      return true;
    } catch (IOException | OverlappingFileLockException e) {
      Trace.out("cannot lock " + lockName + ": " + e.getMessage());
      return false;
    }
  }

  protected void releaseLock(String lockName)
  {
    FileLock lock = s_locks.remove(lockName);
    if (lock == null)
      return;
    try {
      lock.channel().close();
    } catch (IOException e) {
      Trace.out("cannot release " + lockName + ": " + e.getMessage());
    }
  }

  /** Adds each item of the comma-separated list to vector. */
  protected void list2Vector(String commaList, Vector vector)
  {
    if (commaList == null)
      return;
    StringTokenizer items = new StringTokenizer(commaList, ",");
    while (items.hasMoreTokens())
      vector.addElement(items.nextToken().trim());
  }

  /** Sets m_credentials from a connect string user/password [as role]. */
  protected void setCredentials(String connectStr)
  {
    String[] words = connectStr.trim().split("\\s+");
    String[] login = words[0].split("/", 2);
    String role = words.length == 3 && words[1].equalsIgnoreCase("as") ? words[2] : null;
    m_credentials = new Credentials(login[0], login.length > 1 ? login[1] : null, role);
  }

  /** Prints a progress event of a database operation. */
  public void inform(String message)
  {
    m_stageIndex++;
    Output.msg(message);
  }
}
