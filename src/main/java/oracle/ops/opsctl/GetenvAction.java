package oracle.ops.opsctl;

import java.util.Vector;

import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.Service;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.ops.mgmt.nodeapps.config.NodeApps;

/**
 * Implements getenv operation for Oracle sub-components.
 *
 * The Getenv Action class implements getenv related operations
 * for database, instance, service and node-apps
 *
 */
public class GetenvAction extends Action
{
  /**
   * Constructor for getenv operation. This calls the super constructor
   *
   * @param  noun - noun (valid sub-component)
   * @param  cmdline - CommandLineParser object
   * @param  msgBndl - Operation specific message bundle.
   */
  public GetenvAction(int noun,CommandLineParser cmdline,MessageBundle msgBndl)
  {
    super(noun,cmdline,msgBndl);
  }

  /**
   * executeDatabase - Implements Getenv database operation.
   * This calls the OPS class to getenv the database env attributes.
   *
   * @exception FrameworkException
   */
  public void executeDatabase()
    throws FrameworkException
  {
    // Get the database name
    String dbName = m_cmdline.getOptionVal('d');

    // Create the ops class
    getOPS(dbName);

    // Get the database environment
    if (m_cmdline.isOptionSet('t'))
    {
      Vector names = new Vector();
      String envString[] = null;
      // -t holds a list of attribute names. list2Vector splits it, and the names are passed as one
      // array.
      list2Vector(m_cmdline.getOptionVal('t'), names);
      String nameArray[] = new String[names.size()];
      names.copyInto(nameArray); 
      try
      {
        envString = m_ops.getEnv(nameArray);
        // A null result prints nothing and is not treated as an error. Otherwise each returned
        // string is printed on its own line.
        if (envString != null)
        {
          for (int i = 0; i < envString.length; i++)
            Output.msg(envString[i]);
        }
      }
      catch(ConfigurationException e)
      {
        throw new FrameworkException(e.getMessage());
      }
    }
    else // envType has not been specified
    {
      String envString[] = null;
      try
      {
        // Without -t, the no-argument getEnv is used.
        envString = m_ops.getEnv();
        if (envString != null)
        {
          for (int i = 0; i < envString.length; i++)
            Output.msg(envString[i]);
        }
      }
      catch(ConfigurationException e)
      {
        throw new FrameworkException(e.getMessage());
      }
    }
  }

  /**
   * executeInstance - Implements Getenv instance operation.
   * This calls the OPS class to getenv the instance env attributes.
   *
   * @exception FrameworkException
   */
  public void executeInstance()
    throws FrameworkException
  {
    // Get the database name
    String dbName = m_cmdline.getOptionVal('d');

    // Create the ops class
    getOPS(dbName);

    // Get the instance environment
    String instName = m_cmdline.getOptionVal('i');
    // The instance name is read before branching because both branches pass it as the first
    // argument.
    if (m_cmdline.isOptionSet('t'))
    {
      Vector names = new Vector();
      String envString[] = null;
      list2Vector(m_cmdline.getOptionVal('t'), names);
      String nameArray[] = new String[names.size()];
      names.copyInto(nameArray);      
      try
      {
        envString = m_ops.getEnv(instName, nameArray);
        if (envString != null)
        {
          for (int i = 0; i < envString.length; i++)
            Output.msg(envString[i]);
        }
      }
      catch(ConfigurationException e)
      {
        throw new FrameworkException(e.getMessage());
      }
    }
    else // envType has not been specified
    {
      String envString[] = null;
      try
      {
        // The cast fixes which getEnv overload the null binds to. Null stands in for the name list
        // when -t is absent.
        envString = m_ops.getEnv(instName, (String[])null);
        if (envString != null)
        {
          for (int i = 0; i < envString.length; i++)
            Output.msg(envString[i]);
        }
      }
      catch(ConfigurationException e)
      {
        throw new FrameworkException(e.getMessage());
      }
    }
  }

  /**
   * executeService - Implements Getenv service operation.
   * This calls the Service class to getenv the service env attributes.
   *
   * @exception FrameworkException
   */
  public void executeService()
    throws FrameworkException
  {
    Service serv = null;

    // Get the database name
    String dbName = m_cmdline.getOptionVal('d');

    // Create the config class
    getOPSConfig(dbName);

    // Get the service name
    String servName = m_cmdline.getOptionVal('s');

    // Get the lock name
    String lockName = "SRVM." + dbName;

    // Acquire the lock
    boolean bLocked = acquireLock(lockName, true);

    // The Service is built inside the try, so the finally block releases the lock even if
    // construction throws.
    try
    {
      // The Service receives m_opsConfig only when the SRVM lock was taken, as in the other
      // service actions.
      serv = bLocked ? new Service(servName, m_ops, m_opsConfig)
                     : new Service(servName, m_ops);

      if (m_cmdline.isOptionSet('t'))
      {
        Vector names = new Vector();
        String envString[] = null;
        list2Vector(m_cmdline.getOptionVal('t'), names);
        String nameArray[] = new String[names.size()];
        names.copyInto(nameArray);
        envString = serv.getEnv(nameArray);
        if (envString != null)
        {
          for (int i = 0; i < envString.length; i++)
            Output.msg(envString[i]);
        }
      }
      else // envType has not been specified
      {
        String envString[] = null;
        envString = serv.getEnv();
        if (envString != null)
        {
          for (int i = 0; i < envString.length; i++)
            Output.msg(envString[i]);
        }
      }
    }
    catch(ServiceException e)
    {
      // Only the message is kept. The lock is still released in finally before the exception
      // leaves this method.
      throw new FrameworkException(e.getMessage());
    }
    finally
    {
      if (bLocked) releaseLock(lockName);
    }
  }

  /**
   * executeNodeApps - Implements Getenv nodeapps operation.
   * This calls the NodeApps class to getenv the nodeapps env attributes.
   *
   * @exception FrameworkException
   */
  public void executeNodeApps()
    throws FrameworkException
  {
    // Get the node name
    String nodeName = m_cmdline.getOptionVal('n');

    // No SRVM lock is taken for nodeapps; the node name alone identifies the NodeApps object.
    NodeApps nodeApps = new NodeApps(nodeName);

    if (m_cmdline.isOptionSet('t'))
    {
      Vector names = new Vector();
      String envString[] = null;
      list2Vector(m_cmdline.getOptionVal('t'), names);
      String nameArray[] = new String[names.size()];
      names.copyInto(nameArray); 
      try
      {
        // The output rule is the same as for the other nouns: one line per returned string, and
        // nothing for null.
        envString = nodeApps.getEnv(nameArray);
        if (envString != null)
        {
          for (int i = 0; i < envString.length; i++)
          {
            Output.msg(envString[i]);
          }
        }
      }
      catch(NodeException e)
      {
        throw new FrameworkException(e.getMessage());
      }
    }
    else // envType has not been specified
    {
      String envString[] = null;
      try
      {
        envString = nodeApps.getEnv();
        if (envString != null)
        {
          for (int i = 0; i < envString.length; i++)
          {
            Output.msg(envString[i]);
          }
        }
      }
      catch(NodeException e)
      {
        throw new FrameworkException(e.getMessage());
      }
    }
  }
}
