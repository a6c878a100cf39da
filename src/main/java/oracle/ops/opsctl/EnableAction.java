package oracle.ops.opsctl;

import java.util.Vector;

import oracle.ops.mgmt.asm.ASM;
import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.asm.ASMInstance;
import oracle.ops.mgmt.asm.ASMInstanceException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.Service;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.nls.MessageBundle;

/**
 * Implements enable operation for Oracle sub-components.
 *
 * The Enable Action class implements enable related operations
 * for database, instance, service and ASM.
 *
 */
public class EnableAction extends Action
{
  /**
   * Constructor for enable operation. This calls the super constructor
   *
   * @param  noun - noun (valid sub-component)
   * @param  cmdline - CommandLineParser object
   * @param  msgBndl - Operation specific message bundle.
   */
  public EnableAction(int noun,CommandLineParser cmdline,MessageBundle msgBndl)
  {
    super(noun,cmdline,msgBndl);
  }

  /**
   * executeDatabase - Implements Enable database operation.
   * This calls the OPS class to enable the database.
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

    // Enable the database
    try
    {
      // The database named by -d is enabled as a whole. Only the message of a DatabaseException is
      // carried into the FrameworkException.
      m_ops.enable();
    }
    catch(DatabaseException e)
    {
      throw new FrameworkException(e.getMessage());
    }
  }

  /**
   * executeInstance - Implements Enable instance operation.
   * This calls the OPS class to enable the instance(s).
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

    // Enable the instance(s)
    Vector instNames = new Vector();
    // list2Vector splits the -i value into separate instance names, and all of them go to a single
    // enable call.
    list2Vector(m_cmdline.getOptionVal('i'), instNames);
    String[] instances = new String[instNames.size()];
    instNames.copyInto(instances);
    try
    {
      m_ops.enable(instances);
    }
    catch(InstanceException e)
    {
      // A failure here is printed and not rethrown, so this method returns normally, unlike the
      // database and ASM cases.
      Output.msg(e.getMessage());
    }
  }

  /**
   * executeService - Implements Enable service operation.
   * This calls the Service class to enable the service(s).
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

    // Get the lock name
    String lockName = "SRVM." + dbName;

    // Acquire the lock
    boolean bLocked = acquireLock(lockName, false);

    // The finally block releases the SRVM lock only if acquireLock reported it was taken,
    // whichever branch runs or fails. The same lock name is used by the getenv and modify service
    // actions.
    try   
    {
    // Enable the service(s) 
    // If instance has been specified, enable
    // the service only for that instance.
    if (!m_cmdline.isOptionSet('i'))
    {
      Vector servNames = new Vector();
      list2Vector(m_cmdline.getOptionVal('s'), servNames);
      for (int i = 0; i < servNames.size(); i++)
      {
        // Each service is enabled on its own. A ServiceException is printed and the loop goes on
        // with the next name.
        try
        {
          // Holding the lock selects the constructor that also takes m_opsConfig; without it only
          // m_ops is passed.
          serv = bLocked ? new Service((String)servNames.elementAt(i), 
                                       m_ops, m_opsConfig)
                         : new Service((String)servNames.elementAt(i), m_ops);
          serv.enable();
        }
        catch(ServiceException e)
        {
          Output.msg(e.getMessage());
        }
      }
    }
    else // instance has been specified
    {
      String instName = m_cmdline.getOptionVal('i');
      try 
      {
        // With -i, the -s value is used whole as one service name and is not split into a list. A
        // failure is rethrown.
        serv = bLocked ? new Service(m_cmdline.getOptionVal('s'),
                                     m_ops, m_opsConfig)
                       : new Service(m_cmdline.getOptionVal('s'), 
                                     m_ops);
        serv.enable(instName);
      }
      catch(ServiceException e)
      {
        throw new FrameworkException(e.getMessage());
      }       
    }

    }
    finally
    {
      /* Release the SRVM lock */
      if (bLocked) releaseLock(lockName);
    }
  }

  /**
   * executeASM -Implements Enable operation for ASM
   *
   * @exception FrameworkException
   */
  public void executeASM()
    throws FrameworkException
  {
    // Get the node name
    String node = m_cmdline.getOptionVal('n');

    if (m_cmdline.isOptionSet('i'))
    {
      // Get the ASM instance name
      String instName = m_cmdline.getOptionVal('i');

      try
      {
        // The Oracle home is looked up first because the ASMInstance constructor needs it.
        String oh = ASM.getOracleHome(instName, node, new Version());

        ASMInstance asmInst = new ASMInstance(instName, node, oh, new Version());
        asmInst.enable();
      }
      catch(ASMInstanceException e)
      {
        throw new FrameworkException(e.getMessage());
      }
      catch(ASMConfigurationException e)
      {
        throw new FrameworkException(e.getMessage());
      }
    }
    else
    {
      try
      {
        // Without -i, only the node name is passed to ASM.enable.
        ASM.enable(node);
      }
      catch(ASMInstanceException e)
      {
        throw new FrameworkException(e.getMessage());
      }
    }
  }
}
