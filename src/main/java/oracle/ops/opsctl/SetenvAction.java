package oracle.ops.opsctl;

import java.util.Enumeration;
import java.util.Vector;

import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.Instance;
import oracle.ops.mgmt.database.Service;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.nodeapps.config.NodeApps;

/**
 * Sets the given environment variables on a database, its instances, its services or a node's
 * applications, depending on which execute method runs.
 */
public class SetenvAction extends Action {
  private String[] m_names;
  /**
   * Parallel arrays that parseNameValues rebuilds: m_names[i] and m_values[i] come from the same
   * entry and always have equal length.
   */
  private String[] m_values;

  public SetenvAction(int noun, CommandLineParser cmdline,
                      MessageBundle msgBndl) {
    super(noun, cmdline, msgBndl);
  }

  /**
   * Set the environment on a Database
   * @throws FrameworkException
   */
  public void executeDatabase() throws FrameworkException {

    // get Database ref
    String dbName = m_cmdline.getOptionVal('d');
    getOPSConfig(dbName);
    String[] nameValArray = getNameValueArray();

    // parse the name/value envs and set it on the Database
    parseNameValues(nameValArray);
    try {
      // The whole name/value set goes to the database in one call.
      m_ops.setEnv(m_names, m_values);
    }
    catch (ConfigurationException e) {
      throw new FrameworkException(e.getMessage());
    }
  }  // executeDatabase

  /**
   * Set the environment on an Instance
   * @throws FrameworkException
   */
  public void executeInstance() throws FrameworkException {

    // get Database ref
    String dbName = m_cmdline.getOptionVal('d');
    getOPSConfig(dbName);
    String[] nameValArray = getNameValueArray();

    // parse the name/value envs and set it on the Instances
    if (!m_cmdline.isOptionSet('i')) {
      // Without -i, every configured instance gets the same variables. The first
      // ConfigurationException stops the loop, so instances already handled keep the new values.
      Enumeration instances = m_opsConfig.getInstanceEnumerator();
      while (instances.hasMoreElements()) {
        Instance inst = (Instance) instances.nextElement();
        String instName = inst.getName();
        // set Env for each instance
        parseNameValues(nameValArray);
        try {
          m_ops.setEnv(instName, m_names, m_values);
        }
        catch (ConfigurationException e) {
          throw new FrameworkException(e.getMessage());
        }
      }
    }

    else {
      // i option set: set env on one instance
      String instName = m_cmdline.getOptionVal('i');
      // parse the name/value envs and set it on the Instance
      parseNameValues(nameValArray);
      try {
        m_ops.setEnv(instName, m_names, m_values);
      }
      catch (ConfigurationException e) {
        throw new FrameworkException(e.getMessage());
      }
    }
  }  // executeInstance

  /**
   * Set the environment for a Service
   * @throws FrameworkException
   */
  public void executeService() throws FrameworkException {

    // get Database ref
    String dbName = m_cmdline.getOptionVal('d');
    getOPSConfig(dbName);
    String[] nameValArray = getNameValueArray();

    // lock to avoid synchronization problems.
    String lockName = "SRVM." + dbName;
    // The lock name is per database, e.g. dbName "db1" gives "SRVM.db1". Work goes ahead even if
    // the lock was not obtained; bLocked records which case holds.
    boolean bLocked = acquireLock(lockName, false);

    try {
      // parse the name/value envs and set it on the Services
      Service serv;
      // Without -s, every service of the database is updated. The first ServiceException ends the
      // loop, and finally still releases the lock.
      if (!m_cmdline.isOptionSet('s')) {
        // s not set: set all services
        String[] servNameArray = m_opsConfig.enumerateServices();

        for (int s = 0; s < servNameArray.length; s++) {
          // set service env
          parseNameValues(nameValArray);

          try {
            // create locked or unlocked service handle depending on the
            // lock status
            serv = bLocked ?
                new Service(servNameArray[s], m_ops, m_opsConfig) : new Service(
                servNameArray[s], m_ops);
            serv.setEnv(m_names, m_values);
          }
          catch (ServiceException e) {
            throw new FrameworkException(e.getMessage());
          } // catch
        } // for
      }
      else {
        String servName = m_cmdline.getOptionVal('s');
        // parse the name/value envs and set it on the Service
        parseNameValues(nameValArray);
        try {
          // create locked or unlocked service handle depending on the
          // lock status
          serv = bLocked ? new Service(servName, m_ops, m_opsConfig) :
              new Service(servName, m_ops);
          serv.setEnv(m_names, m_values);
        }
        catch (ServiceException e) {
          throw new FrameworkException(e.getMessage());
        } // catch
      } // end of else - set just one service
    } // end of try block
    finally {
      // irrespective of whether setEnv is successful or not release lock
      if (bLocked) {
        releaseLock(lockName);
      }
    } // end of final block

  }  // executeService

  /**
   * Set the environment for the node applications
   * @throws FrameworkException
   */
  public void executeNodeApps() throws FrameworkException {

    // get Nodeapps ref
    String nodeName = m_cmdline.getOptionVal('n');
    NodeApps nodeApps = new NodeApps(nodeName);
    String[] nameValArray = getNameValueArray();

    // parse the name/value envs and set it on the node applications
    parseNameValues(nameValArray);
    try {
      nodeApps.setEnv(m_names, m_values);
    }
    catch (NodeException e) {
      throw new FrameworkException(e.getMessage());
    }
  }  // executeNodeApps

  /**
   * Inspects command line for -t and -T options and creates string array to
   * hold name=value definitions.
   * @return String[] containing name=value pairs.
   */
  private String[] getNameValueArray() {
    String[] nameValArray;
    // -t takes precedence over -T. The -t value is split into entries by list2Vector. The -T value
    // is used whole as a single entry.
    if (m_cmdline.isOptionSet('t')) {
      Vector nameVals = new Vector();
      list2Vector(m_cmdline.getOptionVal('t'), nameVals);
      nameValArray = new String[nameVals.size()];
      nameVals.copyInto(nameValArray);
    }
    else {
      nameValArray = new String[1];
      nameValArray[0] = m_cmdline.getOptionVal('T');
    }
    return nameValArray;
  }

  /**
   * Split each name=value entry into m_names and m_values
   * @param nameValueArray String[]
   */
  private void parseNameValues(String[] nameValueArray) throws FrameworkException {
    // Each call allocates new arrays, so every setEnv call in a loop gets its own pair.
    int size = nameValueArray.length;
    m_names = new String[size];
    m_values = new String[size];

    int equalPos;
    for (int i = 0; i < size; ++i) {
      // The name is the text before the first '=' and the value is everything after it. For
      // example, "A=B=C" gives name "A" and value "B=C", and "A=" gives an empty value. An entry
      // without '=' fails the command.
      equalPos = nameValueArray[i].indexOf('=');
      if (equalPos < 0) {
        throw new FrameworkException("Environment entry " + nameValueArray[i] +
                                     " is not of the form name=value");
      }
      m_names[i] = nameValueArray[i].substring(0, equalPos);
      m_values[i] = nameValueArray[i].substring(equalPos + 1);
    } // for
  } // parseNameValues

} // class SetenvAction
