package oracle.ops.opsctl;

import java.util.Vector;

import oracle.ops.mgmt.asm.ASM;
import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.asm.ASMInstance;
import oracle.ops.mgmt.asm.ASMInstanceException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.ListenerException;
import oracle.ops.mgmt.database.Service;
import oracle.ops.mgmt.database.ServiceComposite;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.DaemonException;
import oracle.ops.mgmt.nodeapps.GSD;
import oracle.ops.mgmt.nodeapps.Listener;
import oracle.ops.mgmt.nodeapps.OEMAgent;
import oracle.ops.mgmt.nodeapps.ONS;
import oracle.ops.mgmt.nodeapps.ONSException;
import oracle.ops.mgmt.nodeapps.VIP;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.operation.ha.HALiterals;
import oracle.ops.mgmt.trace.Trace;

/**
 * Implements modify operation for Oracle sub-components.
 *
 * The Modify Action class implements modify related operations
 * for database, instance, service, nodeapps, listener and ASM.
 *
 */
public class ModifyAction extends Action
  implements Constants, HALiterals
{
  /**
   * Constructor for modify operation. This calls the super constructor
   *
   * @param  noun - noun (valid sub-component)
   * @param  cmdline - CommandLineParser object
   * @param  msgBndl - Operation specific message bundle.
   */
  public ModifyAction(int noun,CommandLineParser cmdline,MessageBundle msgBndl)
  {
    super(noun,cmdline,msgBndl);
  }

  /**
   * executeDatabase - Implements Modify database operation.
   * This calls the OPS class to Modify the database.
   *
   * @exception FrameworkException
   */
  public void executeDatabase()
    throws FrameworkException
  {
    // With none of these options set there is nothing to change. The method returns before any
    // configuration is loaded, leaving only a trace line.
    if (    !m_cmdline.isOptionSet('n') 
         && !m_cmdline.isOptionSet('o') 
         && !m_cmdline.isOptionSet('m') 
         && !m_cmdline.isOptionSet('p') 
         && !m_cmdline.isOptionSet('r') 
         && !m_cmdline.isOptionSet('s') 
         && !m_cmdline.isOptionSet('y'))
    {
      Trace.out("executeDatabase: No optional arguments specified");
      return;
    }
    // Get the name
    String spName = m_cmdline.getOptionVal('d');

    // Create the ops class
    getOPSConfig(spName);

    // Use the database name, if new name not specified.
    String dbName = m_opsConfig.getDBName();
    // Each value starts from the current configuration and is replaced only when its option is
    // set. So modifyDatabase always receives the full set, with just the given fields changed.
    if (m_cmdline.isOptionSet('n'))
      dbName = m_cmdline.getOptionVal('n');

    // Use the oracle home, if new name not specified.
    String ohome = m_opsConfig.getOracleHome();
    if (m_cmdline.isOptionSet('o'))
      ohome = m_cmdline.getOptionVal('o');

    // Use the domain, if new name not specified.
    String domain = m_opsConfig.getDomain();
    if (m_cmdline.isOptionSet('m'))
      domain = m_cmdline.getOptionVal('m'); 

    // Use the SPFILE name, if new name not specified
    String spfile = m_opsConfig.getSPFile();
    if (m_cmdline.isOptionSet('p'))
      spfile = m_cmdline.getOptionVal('p');  

    // Use the role, if new role not specified
    String role = m_opsConfig.getRole();
    if (m_cmdline.isOptionSet('r'))
      role = m_cmdline.getOptionVal('r');

    // Use the start options, if new start options not specified
    String startOpt = m_opsConfig.getStartOpt();
    if (m_cmdline.isOptionSet('s'))
      startOpt = m_cmdline.getOptionVal('s');

    // Use the policy, if new policy not specified
    String policy = m_opsConfig.getManagementPolicy();
    // -y is honoured only for an enabled database. For a disabled one it raises message 2019
    // before anything is modified. Without -y the current policy is kept.
    if (    m_opsConfig.isEnabled() 
         && m_cmdline.isOptionSet('y'))
    {
      policy = m_cmdline.getOptionVal('y');
    }
    else // Database is disabled
    if (m_cmdline.isOptionSet('y'))
    {
      throw 
        new FrameworkException(m_msgBndl.getMessage("2019", false));
    }


    try
    {
      // Modify the database
      m_ops.modifyDatabase(dbName, ohome, domain, spfile, role, startOpt, policy);
    }
    catch(DatabaseException de)
    {
      throw new FrameworkException(de.getMessage());
    }
  }

  /**
   * executeInstance - Implements Modify instance operation.
   * This calls the OPS class to Modify the instance.
   *
   * @exception FrameworkException
   */
  public void executeInstance()
    throws FrameworkException
  {
    // Get the database name
    String dbName      = m_cmdline.getOptionVal('d');

    // Create the config class
    getOPSConfig(dbName);

    // Instance name
    String instName    = m_cmdline.getOptionVal('i');

    // The options are checked in the order -n, -s, -r, and only the first one set is applied.
    if (m_cmdline.isOptionSet('n'))
    {
      // Get the new node name   
      String nodeName    = m_cmdline.getOptionVal('n');

      try
      {
        // Move the Instance
        m_ops.moveInstance(instName, nodeName);
      }
      catch(ConfigurationException ce)
      {
        throw new FrameworkException(ce.getMessage());
      }
    }
    else if (m_cmdline.isOptionSet('s'))
    {
      // Get the new ASM instance name
      String asmInstName = m_cmdline.getOptionVal('s');

      try
      {
        // Create the ASM instance dependency for this database instance.
        ASM.modify(dbName, instName, asmInstName);
      }
      catch(ASMInstanceException e)
      {
        throw new FrameworkException(e.getMessage());
      }
      catch(InstanceException e)
      {
        throw new FrameworkException(e.getMessage());
      }
    }
    else if (m_cmdline.isOptionSet('r'))
    {
      // Passing null as the ASM instance name removes the dependency.
      try
      {
        // Delete the ASM instance dependency.
        ASM.modify(dbName, instName, null);
      }
      catch(ASMInstanceException e)
      {
        throw new FrameworkException(e.getMessage());
      }
      catch(InstanceException e)
      {
        throw new FrameworkException(e.getMessage());
      }
    }
    else
    {
      Trace.out("this should never happen");
    }
  }

  /**
   * executeService - Implements Modify service operation.
   * This calls the Service class to Modify the service.
   *
   * @exception FrameworkException
   */
  public void executeService()
    throws FrameworkException
  {
    Service serv = null;

    // Get the database name
    String dbName      = m_cmdline.getOptionVal('d');

    // Create the config class
    getOPSConfig(dbName);

    // Get the service name
    String servName    = m_cmdline.getOptionVal('s');

    // -f is passed to Service.modify as the disconnect flag.
    boolean disconnect = m_cmdline.isOptionSet('f');

    // Get the service composite from config
    ServiceComposite sc = m_opsConfig.getService(servName);

    // Get the list of preferred and available instances 
    // from the service composite which was got from config. 
    String prefList[] = (sc != null) ? sc.getPreferredInstances() : null;
    // A service missing from the configuration leaves all three values null.
    String availList[] = (sc != null) ? sc.getAvailableInstances() : null;
    String tafPolicy = (sc != null) ? sc.getTAFPolicy() : null;

    // Only one kind of change is made per call, chosen in the order -n, -P, -t, then promotion.
    if (m_cmdline.isOptionSet('n'))
    {
      if (m_cmdline.isOptionSet('i'))
      {
        Vector pInstVec = new Vector();
        list2Vector(m_cmdline.getOptionVal('i'), pInstVec);
        prefList = new String[pInstVec.size()];
        pInstVec.copyInto(prefList);
      }
      // Under -n the available list is always cleared, so omitting -a leaves no available
      // instances. An absent -i, by contrast, keeps the current preferred list.
      availList = null;
      if (m_cmdline.isOptionSet('a'))
      {
        Vector aInstVec = new Vector();
        list2Vector(m_cmdline.getOptionVal('a'), aInstVec);
        availList = new String[aInstVec.size()];
        aInstVec.copyInto(availList);
      }
    }
    else if (m_cmdline.isOptionSet('P'))
    {
      tafPolicy = m_cmdline.getOptionVal('P');
    }
    else if (m_cmdline.isOptionSet('t'))
    {
      String oldInstName = m_cmdline.getOptionVal('i');
      String newInstName = m_cmdline.getOptionVal('t');

      if (sc != null)
      {
        // The new name must not already be preferred or available for this service (message 2318).
        if (sc.isPreferred(newInstName) || sc.isAvailable(newInstName))
        {
          Object args[] = { newInstName, servName };
          throw new FrameworkException(
                    m_msgBndl.getMessage("2318", true, args));
        }
      }

      // The old name is replaced in place in whichever list holds it. If it is in neither, or the
      // service is not configured, message 2102 is raised.
      if (sc != null && sc.isPreferred(oldInstName))
      {
        Trace.out("Instance " + oldInstName + " is preferred");
        prefList = modifyList(prefList, oldInstName, newInstName);
      }
      else if (sc != null && sc.isAvailable(oldInstName))
      {
        Trace.out("Instance " + oldInstName +" is available");
        availList = modifyList(availList, oldInstName, newInstName);
      }
      else
      {
        Trace.out(oldInstName + " is not pref or avail instance");
        Object args[] = { servName, oldInstName };
        throw new FrameworkException(
                  m_msgBndl.getMessage("2102", true, args));
      }
    }
    else
    {
      // Instance name
      String instName    = m_cmdline.getOptionVal('i');

      // Promotion requires a configured service whose available list holds the instance (message
      // 2319).
      if (sc == null || !sc.isAvailable(instName)) 
      {
        Object args[] = { instName, servName };
        throw new FrameworkException(m_msgBndl.getMessage("2319", true, args));
      }

      // Enable move of an available instance to preferred
      availList = modifyList(availList, instName, null);
      prefList = modifyList(prefList, null, instName);
    }

    // Get the lock name
    String lockName = "SRVM." + dbName;

    // Acquire the lock
    boolean bLocked = acquireLock(lockName, false);

    // The lock is taken only after all lists are worked out, so the validation errors above are
    // raised without holding it.
    try
    {
      // Get the service object(s)
      serv = bLocked ? new Service(servName, m_ops, m_opsConfig)
                      : new Service(servName, m_ops);

      // Modify the service(s)
      serv.modify(prefList, availList, tafPolicy, disconnect);
    }
    catch(ServiceException e)
    {
      throw new FrameworkException(e.getMessage());
    }
    finally
    {
      // Release the SRVM lock
      if (bLocked) releaseLock(lockName);
    }
  }

  /**
   * executeNodeApps - Implements Modify nodeapps operation.
   * This modifies the VIP, GSD and ONS of the node.
   *
   * @exception FrameworkException
   */
  public void executeNodeApps()
    throws FrameworkException
  {
    // Boolean.getBoolean is true only when the system property is set to "true", in any case. In
    // that case the HA privilege check is skipped.
    boolean checkRoot = 
      !Boolean.getBoolean("srvm.vip.no_root_check");   

    // Get the node name
    String nodeName = m_cmdline.getOptionVal('n');
    Util hasUtl = null;

    if (checkRoot) 
    {
      try
      {
        hasUtl = new Util();
        // Without HA privilege the command stops with message 2117 before any resource is touched.
        if (!hasUtl.hasHAPrivilege())
        {
          throw new FrameworkException(m_msgBndl.getMessage("2117", true));
        }
      }
      catch (UtilException e)
      {
        throw new FrameworkException(e.getMessage());
      }
    }

    VIP vip       = null;
    GSD gsd       = null;
    OEMAgent agent = null;
    ONS ons       = null;
    Listener lsnr = null;
    String oldhome = null;

    // -A is handled before -o, so one call can change both the VIP address and the Oracle homes.
    if (m_cmdline.isOptionSet('A'))
    {
      // Get the new vip address ( if specified )
      VIPAddress addr = m_cmdline.getVIPAddress();    
      try
      {
        Trace.out("modifying vip address value");
        vip = new VIP(nodeName, null);
        oldhome = vip.getOracleHome();
        if (vip.exists())
        {
          vip.modifyAddress(addr);
        }
        else 
        {
          Output.msg(m_msgBndl.getMessage("2310", true));
        }
      }
      catch (VirtualIPException e)
      {
        Trace.out("Exception encountered during vip address modification : "
                 +e.getMessage() );
        // A VIP address failure aborts the command, while failures under -o below are only
        // printed.
        throw new FrameworkException(e.getMessage());
      }
    }

    if (m_cmdline.isOptionSet('o'))
    {
      // Get the new Oracle Home name.
      String ohome = m_cmdline.getOptionVal('o');

      // VIP, GSD and ONS are each tried separately. An exception or a missing resource is printed,
      // and the next one is still modified.
      try
      {
        Trace.out("modifying vip");
        vip = new VIP(nodeName, ohome);
        oldhome = vip.getOracleHome();
        if (vip.exists())
        {
          vip.modifyHome(ohome);
        }
        else 
        {
          Output.msg(m_msgBndl.getMessage("2310", true));
        }
      }
      catch (VirtualIPException e)
      {
        Output.msg(e.getMessage());
      }
      
      try
      {
        Trace.out("modifying gsd");
        gsd = new GSD(nodeName, ohome);
        if (gsd.exists()) 
        {
          gsd.modifyHome(ohome);
        }
        else 
        {
          Output.msg(m_msgBndl.getMessage("2312", true));
        }
      }
      catch (DaemonException de)
      {
        Output.msg(de.getMessage());
      }
 
      try
      {
        Trace.out("modifying ons");
        ons = new ONS(nodeName, ohome);
        if (ons.exists())
        {
          ons.modifyHome(ohome);
        }
        else 
        {
          Output.msg(m_msgBndl.getMessage("2331", true));
        }
      }
      catch (ONSException ae)
      {
        Output.msg(ae.getMessage());
      }

    }
  }

  /**
   * executeListener - Implements Modify listener operation.
   * This calls the Listener class to Modify the listener.
   *
   * @exception FrameworkException
   */
  public void executeListener()
    throws FrameworkException
  {
    // Get the node name
    String nodeName = m_cmdline.getOptionVal('n');

    // Get the new Oracle Home name.
    String ohome = m_cmdline.getOptionVal('o');

    Listener lsnr = null;
    if (m_cmdline.isOptionSet('l'))
    {
      Vector vLsnrs = new Vector();
      list2Vector(m_cmdline.getOptionVal('l'), vLsnrs);
      boolean partiallyFailed = false;
      StringBuffer partialFailureMessage = new StringBuffer(); 
      // Every listener in the -l list is attempted. Failure messages are gathered and thrown
      // together after the loop, so earlier successes stay in effect.
      for (int i = 0; i < vLsnrs.size(); i++)
      {
        try
        {
          lsnr = new Listener((String)vLsnrs.elementAt(i), nodeName, null, true);
          lsnr.modifyHome(ohome);
        }
        catch(ListenerException le)
        {
          partiallyFailed = true;
          Trace.out(le);
          partialFailureMessage.append(le.getMessage());
        }
      }
      if (partiallyFailed)
        throw new FrameworkException(partialFailureMessage.toString());
    }
    else
    {
      try
      {
        // Without -l, the listener is identified by the node name alone.
        lsnr = new Listener(nodeName);
        lsnr.modifyHome(ohome);
      }
      catch(ListenerException le)
      {
        Trace.out(le);
        throw new FrameworkException(le.getMessage());
      }
    }
  }

  /**
   * executeASM -Implements Modify operation for ASM
   *
   * @exception FrameworkException
   */
  public void executeASM()
      throws FrameworkException
  {
    Version version = new Version();

    // Get the node name
    String node = m_cmdline.getOptionVal('n');

    // Get the ASM instance name
    String inst = m_cmdline.getOptionVal('i');

    try
    {
      // -o and -p are independent and may both apply, with the home changed first. A failing -p
      // leaves an -o change in place.
      if (m_cmdline.isOptionSet('o'))
      {
        // Get the new oracle home value
        String oraHome = m_cmdline.getOptionVal('o');

        // Get the current oracle home of the ASM instance.
        String curOraHome = ASM.getOracleHome(inst, node, version);
        Trace.out("cur_oh=" + curOraHome + " new_oh="+oraHome);

        // The instance is built with its current home and then switched to the new one.
        ASMInstance asmInst = new ASMInstance(inst, node, curOraHome, version);
        asmInst.setOracleHome(oraHome);
      }
      if (m_cmdline.isOptionSet('p')) 
      {
        // Get the spfile name.
        String spfile = m_cmdline.getOptionVal('p');

        // Update the SPFILE for the ASM instance. 
        ASM.setSPFile(inst, spfile, version);
      }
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

  /**
   *  Private method for modifying a service's lists.
   */
  private String[] modifyList(String[] list, String oldName, String newName)
  {
    String[] newList = null;

    // A null or empty list always yields null, whatever names are given.
    if (list == null || list.length == 0)
      return null;

    // With oldName null, newName is appended: [a,b,c] with d gives [a,b,c,d].
    if (oldName == null)
    {
      newList = new String[list.length + 1];
      for (int i = 0; i < list.length; i++)
        newList[i] = list[i];
      newList[list.length] = newName;
    }
    else if (newName != null)
    {
      // With both names set, every entry equal to oldName is replaced, keeping length and order: b
      // to d in [a,b,c] gives [a,d,c].
      newList = new String[list.length];
      for (int i = 0; i < list.length; i++)
      {
        if (list[i].equals(oldName))
          newList[i] = newName;
        else
          newList[i] = list[i];
      }
    }
    else
    {
      // remove the old instance name from the list
      if (list.length > 1) 
      {
        // With newName null, oldName is removed: [a,b,c] without b gives [a,c]. The result is one
        // element shorter, so oldName must occur exactly once. A one-element list always yields
        // null.
        newList = new String[list.length - 1];
        int j = 0;
        for (int i = 0; i < list.length; i++)
        {
          if (!list[i].equals(oldName))
            newList[j++] = list[i];
        }
      }
    }

    return newList;
  }
}
