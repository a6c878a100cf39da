/*
 * Reports the status of cluster entities: database instances, chosen instances, services, the node
 * applications (VIP, GSD, listener, ONS) and ASM instances. Each execute method reads its options
 * from m_cmdline and loads configuration through inherited helpers. The database, instance and
 * service reports may hold a named lock around their work and release it in a finally block. The
 * m_bLocked field is shared with the private helpers, which use it to choose how a Service is
 * built. When the command line asks for OEM display, plain messages are paired with indexed OEM
 * records whose header and result indexes must line up.
 */
package oracle.ops.opsctl;

import java.util.Vector;

import oracle.ops.mgmt.asm.ASM;
import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.asm.ASMInstance;
import oracle.ops.mgmt.asm.ASMInstanceException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.Instance;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.ListenerException;
import oracle.ops.mgmt.database.Service;
import oracle.ops.mgmt.database.ServiceComposite;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.database.config.ServiceInstance;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.DaemonException;
import oracle.ops.mgmt.nodeapps.GSD;
import oracle.ops.mgmt.nodeapps.Listener;
import oracle.ops.mgmt.nodeapps.ONS;
import oracle.ops.mgmt.nodeapps.ONSException;
import oracle.ops.mgmt.nodeapps.VIP;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.trace.Trace;

public class StatusAction extends Action {
    /**
     * True only while an execute method holds the "SRVM.<db>" lock. Helpers read it to build
     * Service objects with m_opsConfig, and the finally blocks reset it to false after releasing
     * the lock.
     */
    private boolean m_bLocked; 

    public StatusAction(int noun, CommandLineParser cmdline, 
                        MessageBundle msgBndl)
    {
        // Initialises the inherited stage index to 0; the other setup is left to Action.
        super(noun, cmdline, msgBndl);
        m_stageIndex = 0;
    }

    /**
     * Reports every instance configured for the database named by -d. With -v it also lists the
     * services running on each UP instance, and with -f it notes disabled instances.
     */
    public void executeDatabase() throws FrameworkException
    {
        boolean displayService = m_cmdline.isOptionSet('v');
        boolean displayDisabled = m_cmdline.isOptionSet('f');

        // get the database name
        String dbName = m_cmdline.getOptionVal('d');

        String lockName = null; 

        // fetch config of the database
        getOPSConfig(dbName);

        // The lock name is "SRVM." followed by the database name; for example, database "orcl"
        // gives "SRVM.orcl". The same name must be passed to releaseLock in the finally block.
        lockName = "SRVM." + dbName;
        // The lock is requested only when -v is set. Otherwise m_bLocked stays false, Services are
        // built without m_opsConfig, and the finally block releases nothing.
        m_bLocked = (displayService ? acquireLock(lockName, true) : false);  

        // The Instance objects feed only the OEM header, while the names array drives the status
        // query and the display loop.
        Vector instances = m_opsConfig.getInstances();

        String instNames[] = m_opsConfig.enumerateInstances();

        displayDBHeader2OEM(m_cmdline.toDisplay2OEM(), 
                            instances, 
                            m_opsConfig.getOracleHome());

        try
        {
            // One status string comes back per name, in the same order, because
            // internalDisplayInstanceStatus reads runningStatus[i] for instNames[i].
            String runningStatus[] = 
                m_ops.isRunningInstances(instNames, displayDisabled);

            internalDisplayInstanceStatus(instNames, runningStatus, 
                                          displayDisabled, displayService);

        } catch (DatabaseException e)
        {
            // The DatabaseException message is carried into the FrameworkException, and the
            // finally block still releases the lock before the exception leaves the method.
            throw new FrameworkException(e.getMessage());
        }
        finally
        {
            if (m_bLocked)
            {
               releaseLock(lockName);
               m_bLocked = false;
            }
        }

        // Reached only when no exception was thrown, so the OEM completion marker is not written
        // after a failed query.
        Output.done2OEM(m_cmdline.toDisplay2OEM(), 0);

        return ;
    }

    /**
     * Works like executeDatabase but restricted to the instances listed in -i. For plain output
     * without -v it loads through getOPS instead of getOPSConfig.
     */
    public void executeInstance() throws FrameworkException
    {
        boolean displayDisabled = m_cmdline.isOptionSet('f');
        boolean displayService = m_cmdline.isOptionSet('v');

        // get the database name
        String dbName = m_cmdline.getOptionVal('d');

        // fetch config of the database
        if (!m_cmdline.toDisplay2OEM() && !displayService)
            getOPS(dbName);
        else
            getOPSConfig(dbName);

        // internalDisplayInstanceStatus tests m_opsConfig for null to decide whether node and
        // enabled state come from m_ops or from the configuration, so the loading choice above
        // controls that path.
        String lockName = "SRVM." + dbName;
        m_bLocked = (displayService ? acquireLock(lockName, true) : false);

        // get the list of instances
        Vector instNames = new Vector();
        // list2Vector fills instNames from the -i value. The Vector is copied into an array of
        // equal size so it can be passed to isRunningInstances.
        list2Vector(m_cmdline.getOptionVal('i'), instNames);
        String instNameArray[] = new String[instNames.size()];
        instNames.copyInto(instNameArray);

        // In OEM mode the header lists only the requested instances, taken from the configuration
        // in the order given on the command line. That order matches the index i that
        // internalDisplayInstanceStatus passes to result2OEM.
        if (m_cmdline.toDisplay2OEM())
        {
            Vector insts = new Vector();
            for (int i=0; i<instNameArray.length; i++)
            {
                insts.addElement(m_opsConfig.getInstance(instNameArray[i]));
            }

            displayDBHeader2OEM(m_cmdline.toDisplay2OEM(),
                                insts, m_opsConfig.getOracleHome());
        }

        try
        {
            // The -f flag is passed on, so the status query may also report disabled instances as
            // "DISABLED".
            String runningStatus[] = 
                m_ops.isRunningInstances(instNameArray, displayDisabled);

            internalDisplayInstanceStatus(instNameArray, runningStatus, 
                                          displayDisabled, displayService);

        } catch (DatabaseException e)
        {
            throw new FrameworkException(e.getMessage());
        }
        finally
        {
            if (m_bLocked)
            {
               releaseLock(lockName);
               m_bLocked = false;
            }
        }

        Output.done2OEM(m_cmdline.toDisplay2OEM(), 0);

        return ;
    }

    /**
     * Reports each service named in -s, or every configured service, followed by a default-service
     * entry covering all configured instances. Every step after the lock request runs inside the
     * try, so the lock is released even when a header throws.
     */
    public void executeService() throws FrameworkException
    {
        boolean displayDisabled = m_cmdline.isOptionSet('f');


        // get the database name
        String dbName = m_cmdline.getOptionVal('d');

        // fetch config of the database
        getOPSConfig(dbName);

        String lockName = "SRVM." + dbName; 

        // Unlike the database and instance reports, the lock is requested here whether or not -v
        // is set. If it is not obtained, m_bLocked is false and Services are built without
        // m_opsConfig.
        m_bLocked = acquireLock(lockName, true);

        // get the list of services
        String servNameArray[] = null;
        // With -s the names come from the option value; otherwise all services in the loaded
        // configuration are used.
        if (m_cmdline.isOptionSet('s'))
        {
            Vector servNames = new Vector();
            list2Vector(m_cmdline.getOptionVal('s'), servNames);

            servNameArray = new String[servNames.size()];
            servNames.copyInto(servNameArray);
        }
        else
        {
            servNameArray = m_opsConfig.enumerateServices();
        }

        try
        {
        // The OEM info record is written with the same argument 6 that displayDBHeader2OEM uses.
        Output.info2OEM(m_cmdline.toDisplay2OEM(), 6);

        // servIndx counts header slots, including headers that displayServiceHeader2OEM skips, so
        // it ends at servNameArray.length. For example, three services get headers 0, 1 and 2, and
        // the default service then uses index 3.
        int servIndx = 0;

        for (int s=0; s<servNameArray.length; s++)
        {
            // displayServiceHeader2OEM throws FrameworkException for a service that does not
            // exist, which ends the whole report. The finally block below still releases the lock.
            displayServiceHeader2OEM(
                m_cmdline.toDisplay2OEM(), servNameArray[s], servIndx++);
        }

        String dbNameDefServ;
        // The default service is named after the configuration's DB name when one is set, falling
        // back to the configuration's own name.
        if (m_opsConfig.getDBName() != null)
            dbNameDefServ = m_opsConfig.getDBName(); 
        else
            dbNameDefServ = m_opsConfig.getName();

        Output.configServiceDef2OEM(m_cmdline.toDisplay2OEM(), 
                                    servIndx, dbNameDefServ, 
                                    m_opsConfig.getDomain(), 
                                    m_opsConfig.enumerateInstances());

        // The flag is reassigned for every service before it is read; when isRunning throws, the
        // loop continues, so a value never carries over from an earlier service.
        boolean servIsRunning = false;

        for (int i=0; i<servNameArray.length; i++)
        {

            // A null result means the name is not in the configuration. The else branch below
            // reports message 2017 and writes an empty OEM row at index i.
            ServiceComposite sc = m_opsConfig.getService(servNameArray[i]);

            if (sc != null)
            {
                Service serv = null;

                try
                {
                    // The Service gets m_opsConfig only while the lock is held; otherwise it is
                    // built from m_ops alone.
                    serv = (m_bLocked ?             
                            new Service(servNameArray[i], m_ops, 
                                        m_opsConfig): 
                            new Service(servNameArray[i], m_ops));   
                }
                catch (ServiceException se)
                {
                    // If the Service cannot be built, the report prints message 2017 with the
                    // service and database names, writes an empty row at index i and moves on to
                    // the next service.
                    Object[] args = {servNameArray[i], dbName};
                    String mesg = m_msgBndl.getMessage("2017", true, args);
                    Output.msg(mesg);
                    Output.statusServiceResult2OEM(
                                     m_cmdline.toDisplay2OEM(),
                                     i, null, null, null, null);
                    continue;
                }

                // These instances are used both for the per-instance checks when the service is
                // running and as the down list when it is not.
                String insts[] = serv.getInstances();

                // report a disabled service when disabled entities are to be shown
                if (!sc.isEnabled() && displayDisabled)
                {
                    // A disabled service is only announced with message 2326; its running status
                    // is still checked and reported below.
                    Object[] args = {servNameArray[i]};
                    String mesg = m_msgBndl.getMessage("2326", false, args);
                    Output.msg(mesg);
                }

                try
                {
                    servIsRunning = serv.isRunning();
                }
                catch (ServiceException e)
                {
                    // If the overall running check fails, the report prints the exception text and
                    // then message 2104 followed by the service name. The OEM row carries every
                    // service instance in the unknown slot, the last argument.
                    Output.msg(e.getMessage());
                    Output.msg(m_msgBndl.getMessage("2104", true) + servNameArray[i]);    

                    Output.statusServiceResult2OEM(m_cmdline.toDisplay2OEM(), 
                                                   i, null, null, null, insts);    
                    continue;
                }

                if (servIsRunning) 
                {

                    // Each instance goes to either up or down, and may also be listed as disabled.
                    // An instance whose running check throws is placed only in unknownMembers.
                    Vector upMembers = new Vector();
                    Vector downMembers = new Vector();
                    Vector disabledMembers = new Vector();
                    Vector unknownMembers = new Vector();

                    for (int j=0; j<insts.length; j++)
                    {

                      try
                      {
                          Trace.out("checking serv on inst " + insts[j]);

                         if (serv.isRunning(insts[j]))
                             upMembers.addElement(insts[j]);
                         else
                             downMembers.addElement(insts[j]);

                         if (!sc.isEnabled(insts[j]))
                             disabledMembers.addElement(insts[j]);

                      } catch (ServiceException e)
                      {
                          Trace.out(e);
                          unknownMembers.addElement(insts[j]);
                      }
                    }


                    String upArray[] = new String[upMembers.size()];
                    upMembers.copyInto(upArray);

                    String downArray[] = new String[downMembers.size()];
                    downMembers.copyInto(downArray);

                    String disabledArray[] = new String[disabledMembers.size()];
                    disabledMembers.copyInto(disabledArray);

                    String unknownArray[] = new String[unknownMembers.size()];
                    unknownMembers.copyInto(unknownArray);

                    // The up names are joined with ", ", and the separator is added only when
                    // another name follows. For example, up = [a, b, c] gives "a, b, c". With no
                    // up members the string stays empty, and message 2301 still prints.
                    String activeNodesList="";

                    for (int j=0; j<upMembers.size(); j++)
                    {
                       activeNodesList += upMembers.elementAt(j);
                       
                       if ((j+1) < upMembers.size())
                           activeNodesList += ", ";
                    }

                    Trace.out("activeNodesList is " + activeNodesList);

                    Object[] args = {servNameArray[i], 
                                     activeNodesList};

                    Output.msg(m_msgBndl.getMessage("2301", false, args));

                    // The argument order is up, down, disabled, unknown, which is the same order
                    // used for every statusServiceResult2OEM call in this method.
                    Output.statusServiceResult2OEM(m_cmdline.toDisplay2OEM(), 
                                                   i, upArray, downArray, 
                                                   disabledArray, unknownArray); 

                } else
                {
                    // When the service is not running, message 2302 is printed and every service
                    // instance is reported as down. Per-instance enabled flags still fill the
                    // disabled slot.
                    Object[] args = {servNameArray[i]};
                    Output.msg(m_msgBndl.getMessage("2302", false, args));
                    Vector disabledMembers = new Vector();

                    for (int j=0; j<insts.length; j++)
                         if (!sc.isEnabled(insts[j]))
                             disabledMembers.addElement(insts[j]);

                    String disabledArray[] = new String[disabledMembers.size()];
                    disabledMembers.copyInto(disabledArray);
                    Output.statusServiceResult2OEM(m_cmdline.toDisplay2OEM(), 
                                                   i, null, insts, disabledArray, null);  
                }
            }
            else
            {

                Object[] args = {servNameArray[i], dbName};
                String mesg = m_msgBndl.getMessage("2017", true, args);
                Output.msg(mesg);
                Output.statusServiceResult2OEM(
                                 m_cmdline.toDisplay2OEM(),
                                 i, null, null, null, null);
            }
        }

        // The default-service row checks every configured instance directly through m_ops. An
        // instance whose check throws DatabaseException counts as unknown, and the disabled slot
        // is left null.
        String allDbInsts[] = m_opsConfig.enumerateInstances();
        Vector defUpInstsVec = new Vector();
        Vector defDownInstsVec = new Vector();
        Vector defUnknownInstsVec = new Vector();

        for (int i=0; i<allDbInsts.length; i++)
        {
            try
            {
                if (m_ops.isRunning(allDbInsts[i]))
                    defUpInstsVec.addElement(allDbInsts[i]);
                else
                    defDownInstsVec.addElement(allDbInsts[i]);
            } catch (DatabaseException e)
            {
                defUnknownInstsVec.addElement(allDbInsts[i]);
            }
        }

        String defUpArray[] = new String[defUpInstsVec.size()];
        defUpInstsVec.copyInto(defUpArray);

        String defDownArray[] = new String[defDownInstsVec.size()];
        defDownInstsVec.copyInto(defDownArray);

        String defUnknownArray[] = new String[defUnknownInstsVec.size()];
        defUnknownInstsVec.copyInto(defUnknownArray);

        // The index servNameArray.length matches the servIndx passed to configServiceDef2OEM
        // above, so this row lines up with the default-service header.
        Output.statusServiceResult2OEM(m_cmdline.toDisplay2OEM(), 
                                       servNameArray.length,
                                       defUpArray, defDownArray, null, 
                                   defUnknownArray);

        // This call is inside the try, so it runs only if no FrameworkException occurred and
        // always before the lock is released.
        Output.done2OEM(m_cmdline.toDisplay2OEM(), 0);

        }
        finally 
        {
          // The release runs whether the report completed or threw, provided the lock was
          // obtained.
          if (m_bLocked)
          {
             releaseLock(lockName);               
             m_bLocked = false;                     
          }
        }
    }

    /**
     * Checks the VIP, GSD, listener and ONS for the node named by -n. Each check has its own try,
     * so a failure in one is reported and the remaining checks still run.
     */
    public void executeNodeApps() throws FrameworkException
    {
        // get the node name
        String nodeName = m_cmdline.getOptionVal('n');

        try
        {
            VIP vip = new VIP(nodeName);
            // nodeRunning yields the node where the VIP is online, or null. Message 2303 names
            // that node, which may differ from the requested one, while message 2304 names the
            // requested node.
            String onlineNode = vip.nodeRunning();

            if (onlineNode != null)
            {
                Output.msg(m_msgBndl.getMessage("2303", false) + onlineNode);
            } else
            {
                Output.msg(m_msgBndl.getMessage("2304", false) + nodeName);    
            }
        } catch (VirtualIPException e)
        {
            // A VIP lookup failure prints message 2105 followed by the node name, and the GSD
            // check still follows.
            Output.msg(m_msgBndl.getMessage("2105", true) + nodeName);
        }

        try
        {
            // Message 2305 means the GSD is running and message 2306 means it is not; a
            // DaemonException gives message 2106.
            if ((new GSD(nodeName)).isRunning())
            {
                Output.msg(m_msgBndl.getMessage("2305", false) + nodeName);
            } else
            {
                Output.msg(m_msgBndl.getMessage("2306", false) + nodeName);
            }
        } catch (DaemonException e)
        {
            Output.msg(m_msgBndl.getMessage("2106", true) + nodeName);
        }

        try
        {
            // Message 2203 means the listener is running and message 2205 means it is not; a
            // ListenerException gives message 2016.
            if ((new Listener(nodeName)).isRunning())
            {
                Output.msg(m_msgBndl.getMessage("2203", false) + nodeName);
            } else
            {
                Output.msg(m_msgBndl.getMessage("2205", false) + nodeName);
            }
        } catch (ListenerException e)
        {
            // The trace line wraps the exception text in brackets, for example "exception mesg =
            // [text]".
            Trace.out("exception mesg = [" + e.getMessage() + "]");
            Output.msg(m_msgBndl.getMessage("2016", true) + nodeName);       
        }

        try
        {
            // Message 2332 means ONS is running and message 2333 means it is not; an ONSException
            // gives message 2116.
            if ((new ONS(nodeName)).isRunning())
            {
                Output.msg(m_msgBndl.getMessage("2332", false) + nodeName);
            }
            else
            {
                Output.msg(m_msgBndl.getMessage("2333", false) + nodeName);
            }
        }
        catch(ONSException e)
        {
            Output.msg(m_msgBndl.getMessage("2116", true) + nodeName);
        }

        return ;
    }

    /**
     * Lists the ASM instances on the node named by -n and reports whether each is disabled,
     * running or stopped.
     */
    public void executeASM() throws FrameworkException
    {
        String node = m_cmdline.getOptionVal('n');
        String insts[] = null;

        try {
            // A configuration failure while listing the instances aborts the command. A null list
            // ends the method with no output at all.
            insts = ASM.getInstances(node, new Version());
        } catch (ASMConfigurationException e) {
            throw new FrameworkException(e.getMessage());
        }

        String oh = null;
        ASMInstance asmInst = null;
        
        if (insts == null)
            return;

        for (int i=0; i<insts.length; i++)
        {
            // Every message for this instance uses the same two arguments: the instance name and
            // the node.
            Object[] args = {insts[i], node};

            try
            {
                // The Oracle home is looked up separately for each instance because the
                // ASMInstance is built with it.
                oh = ASM.getOracleHome(insts[i], node, new Version());
                asmInst = new ASMInstance(insts[i], node, oh, new Version());

                // The disabled check comes first, so isRunning is not called for a disabled
                // instance. Such an instance gets message 2336, while enabled ones get message
                // 2334 when running or 2335 when not.
                if (!asmInst.isEnabled())
                    Output.msg(m_msgBndl.getMessage("2336", false, args));
                else
                {
                    if (asmInst.isRunning())
                        Output.msg(m_msgBndl.getMessage("2334", false, args));
                    else
                        Output.msg(m_msgBndl.getMessage("2335", false, args));
                }

            } catch (ASMInstanceException e)
            {
                // Both ASM exception types print the same message 2118, and the loop continues
                // with the next instance.
                Output.msg(m_msgBndl.getMessage("2118", true, args));
            }       
            catch (ASMConfigurationException e)
            {
                Output.msg(m_msgBndl.getMessage("2118", true, args));
            } 
        }

        return ;

    }

    /**
     * This is common code used by executeDatabase and executeInstance
     *
     * @param instNames the instance names
     * @param runningStatus the running status of each instance
     * @param displayDisabled whether to display disabled status
     * @param displayService whether to display the services running on the instances
     */
    private void internalDisplayInstanceStatus(String[] instNames,
                                               String[] runningStatus,
                                               boolean displayDisabled, 
                                               boolean displayService)
    {
        for (int i=0; i<instNames.length; i++)
        {
            Trace.out("displaying status for instance " + instNames[i]);

            String node = null;

            boolean isEnabled;

            // Without a loaded configuration, node and enabled state are asked of m_ops, and a
            // failure there skips the instance after reporting it. With a configuration, both come
            // from the configured Instance.
            if (m_opsConfig == null)
            {
                try
                {
                    node = m_ops.getNode(instNames[i]);
                    isEnabled = m_ops.isEnabled(instNames[i]);
                }
                catch (InstanceException e)
                {
                    Output.msg(e.getMessage());
                    Output.msg(m_msgBndl.getMessage("2015", true) + node);
                    // In this method the last result2OEM argument is 1 for UP without -v, 3 for
                    // DOWN, and 4 for UNKNOWN or a failed lookup.
                    Output.result2OEM(m_cmdline.toDisplay2OEM(), 
                                  0, i, 2008, 4);
                    continue;
                }
            }
            else
            {
                node = m_opsConfig.getNode(instNames[i]);
                Instance inst = m_opsConfig.getInstance(instNames[i]);
                isEnabled = inst.isEnabled();
            }

            // The disabled note is a literal English string rather than a bundle message, and the
            // instance's running status is still reported after it.
            if (!isEnabled && displayDisabled)
            {
                Output.msg("Instance " + instNames[i] + " is disabled");
            }

            // The recognised status values are "UP", "DOWN", "UNKNOWN" and "DISABLED". A DISABLED
            // instance prints nothing here, and any other value is only traced.
            if (runningStatus[i].equals("UP"))
            {
                // With -v, list the services running on the instance
                if (displayService)
                {
                    // With -v, every configured service is checked on this instance, and the
                    // running ones are collected separated by spaces, for example "svc1 svc2 ".
                    // Message 2317 lists them, and message 2202 is used when none are running.
                    String[] servNameArray = m_opsConfig.enumerateServices();
                    StringBuffer runningServs = new StringBuffer();

                    for (int j=0; j<servNameArray.length; j++)
                    {
                        try
                        {
                            Service serv = 
                                (m_bLocked ?
                                 new Service(servNameArray[j], m_ops, 
                                             m_opsConfig):
                                 new Service(servNameArray[j], m_ops));

                            if (serv.isRunning(instNames[i]))
                            {
                                runningServs.append(servNameArray[j]);
                                runningServs.append(" ");
                            }
                        } catch (ServiceException e)
                        {
                            // A service whose check throws is only traced and is left out of the
                            // list; it does not stop the other services.
                            Trace.out(e);
                        }
                    }

                    if (runningServs.toString().length()>0)
                    {
                        Object[] args = {instNames[i], 
                                         node, 
                                         runningServs.toString()};
                        Output.msg(m_msgBndl.getMessage("2317", false, args));
                    }
                    else
                    {
                        Object[] args = {instNames[i], node};
                        Output.msg(m_msgBndl.getMessage("2202", false, args));
                    }
                }
                else
                {
                    Object[] args = {instNames[i], node};
                    Output.msg(m_msgBndl.getMessage("2202", false, args));
                    Output.result2OEM(m_cmdline.toDisplay2OEM(), 
                                  0, i, 2008, 1);
                }
            }
            else if (runningStatus[i].equals("DOWN"))
            {
                Object[] args = {instNames[i], node};
                Output.msg(m_msgBndl.getMessage("2204", false, args));
                Output.result2OEM(m_cmdline.toDisplay2OEM(), 
                              0, i, 2008, 3);
            }
            else if (runningStatus[i].equals("UNKNOWN"))
            {
                Output.msg(m_msgBndl.getMessage("2015", true) + node);
                Output.result2OEM(m_cmdline.toDisplay2OEM(), 
                              0, i, 2008, 4);                      
            }
            else if (!runningStatus[i].equals("DISABLED"))
            {
                Trace.out("Should never see this!");
            }
        }
    }

    /**
     * Writes the OEM info record and a configuration header with a single stage, named "inst" at
     * index 0, listing the given instances and Oracle home.
     */
    private void displayDBHeader2OEM(boolean toDisplay, 
                                     Vector instances, String oh)
    {
        Output.info2OEM(toDisplay, 6);

        StageDescriptor stages[] = new StageDescriptor[1];

        stages[0] = new StageDescriptor("inst", 0, "Instance");    

        Output.configHeader2OEM(toDisplay, stages, instances, oh);
    }


    /**
     * Writes the OEM configuration record for one service and does nothing unless OEM display is
     * on. It throws FrameworkException, with message 2017 or the service error, when the service
     * cannot be built or does not exist. With -n, the record is skipped unless the node's instance
     * is among the preferred instances.
     */
    private void displayServiceHeader2OEM(boolean toDisplay, 
                                          String servName,
                                          int servIndex) throws FrameworkException
    {
        if (!toDisplay)
            return;

        String nodeName = null;
        String instName = null;

        if (m_cmdline.isOptionSet('n'))
        {
            nodeName = m_cmdline.getOptionVal('n');
            // The node's instance name from the configuration is compared against the preferred
            // list below to decide whether this service's record is written.
            instName = m_opsConfig.getInstanceName(nodeName);
        }

        Service serv = null;

        try
        {
            serv = (m_bLocked ? 
                    new Service(servName, m_ops, m_opsConfig) : 
                    new Service(servName, m_ops));

            if (!serv.exists())
            {
                String dbName = m_cmdline.getOptionVal('d');
                Object[] args = {servName, dbName};
                throw new FrameworkException(
                         m_msgBndl.getMessage("2017", true, args));
            }
        } catch (ServiceException e)
        {
            throw new FrameworkException(e.getMessage());
        }

        String prefArray[] = serv.getPreferred();
        String availArray[] = serv.getAvailable();
        boolean displayForNode = false;

        String prefStr = "";
        String availStr = "";

        if (prefArray != null)
        {
            for (int i=0; i<prefArray.length; i++)
            {
                prefStr += prefArray[i] + " ";

                // Only preferred instances set displayForNode; an instance that appears only among
                // the available ones does not.
                if (m_cmdline.isOptionSet('n') && 
                    prefArray[i].equals(instName))
                    displayForNode = true;
            }
        }
        else
            prefStr = "";

        if (availArray != null)
        {
            for (int i=0; i<availArray.length; i++)
            {
                availStr += availArray[i] + " ";
            }
        }
        else
        {
            availStr = "";
        }

        // Returning here writes no record, but the caller has already used up this servIndex.
        if (m_cmdline.isOptionSet('n') && !displayForNode)
        {
            return ;
        }

        ServiceComposite sc = m_opsConfig.getService(servName); 
        Vector servInsts = sc.getServiceInstances();
        Vector disabledVec = new Vector();
        String disabledStr = "";

        for (int i=0; i<servInsts.size(); i++)
        {
            ServiceInstance si = (ServiceInstance)servInsts.elementAt(i);

            Trace.out("service instance " + si.getInstanceName() + " enabled=" + si.getEnabled());


            // If the whole service is disabled, every service instance is listed as disabled;
            // otherwise only those whose own flag is off are listed. For example, an enabled
            // service with a enabled and b disabled gives [b], while a disabled service gives [a,
            // b].
            if (!sc.isEnabled())
            {
                disabledVec.addElement(si.getInstanceName());
                disabledStr += si.getInstanceName() + " ";
            }
            else if (!si.getEnabled())
            {
                disabledVec.addElement(si.getInstanceName());
                disabledStr += si.getInstanceName() + " ";
            }
        }

        disabledStr = disabledStr.trim(); 

        String[] disabledArray = new String[disabledVec.size()];
        disabledVec.copyInto(disabledArray);

        // The record is written at the caller's servIndex, which equals the position of servName
        // in executeService's list and so matches the index of that service's result row.
        Output.configService2OEM(m_cmdline.toDisplay2OEM(), servIndex, servName,
                                 sc.isEnabled(),
                                 prefArray, availArray, disabledArray,
                                 sc.getTAFPolicy());
    }   

}
