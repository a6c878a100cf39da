package oracle.ops.opsctl;

import java.util.Vector;

import oracle.ops.mgmt.asm.ASM;
import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.asm.ASMInstance;
import oracle.ops.mgmt.asm.ASMInstanceException;
import oracle.ops.mgmt.asm.ASMInstanceMode;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.Credentials;
import oracle.ops.mgmt.database.DatabaseException;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.InstanceFailure;
import oracle.ops.mgmt.database.ListenerException;
import oracle.ops.mgmt.database.Service;
import oracle.ops.mgmt.database.ServiceException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.DaemonException;
import oracle.ops.mgmt.nodeapps.GSD;
import oracle.ops.mgmt.nodeapps.Listener;
import oracle.ops.mgmt.nodeapps.ONS;
import oracle.ops.mgmt.nodeapps.ONSException;
import oracle.ops.mgmt.nodeapps.VIP;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.trace.Trace;

/**
 * This class implements the logic for the Stop action.
 */
public class StopAction extends Action {
    /**
     * Constructor
     * @param nNoun          the noun enumeration value for operation.
     * @param cmdline        command-line parser for this command.
     * @param msgBndl        the console message bundle.
     */
    public StopAction(int nNoun, CommandLineParser cmdline,
                      MessageBundle msgBndl) {
        // m_stageIndex starts at zero for every new stop action.
        super(nNoun, cmdline, msgBndl);
        m_stageIndex = 0;
    }

    /**
     * Stops database based on the parsed command line.
     *
     * @exception FrameworkException   thrown if any part of the operation
     *                                 fails.
     */
    public void executeDatabase() throws FrameworkException {
        String dbName = m_cmdline.getOptionVal('d');
        getOPS(dbName);
        // Registered before the stop call so that this action receives any events the stop raises.
        m_ops.addEventListener(this);

        String options = null;

        if (m_cmdline.isOptionSet('o')) {
            options = m_cmdline.getOptionVal('o');
        }
        try {
            // Without -o the no-argument stop is used; otherwise the -o text is passed through
            // unchanged.
            if (options == null) {m_ops.stop();} else {m_ops.stop(options);}
        } catch (DatabaseException de) {
            // The thrown message carries only the "ORA-" lines from each failure's output. For
            // example, output lines "ORA-1 x" and "done" add one line separator followed by "ORA-1
            // x". Every element of the failure list must be an InstanceFailure, or the cast fails.
            Vector failureMesgs = de.getFailures();
            StringBuffer mesgBuf = new StringBuffer();
            mesgBuf.append(de.getMessage());
            for (int i=0; i<failureMesgs.size(); i++) {
                String[] lines =
                    ( (InstanceFailure) failureMesgs.elementAt(i)).getOutput();
                for (int j=0; j<lines.length; j++) {
                    if (lines[j].trim().startsWith("ORA-")) {
                        mesgBuf.append(System.getProperty("line.separator"));
                        mesgBuf.append(lines[j].trim());
                    }
                }
            }
            throw new FrameworkException(mesgBuf.toString());
        }
    }

    /**
     * Executes action for entity type 'Instance' based on the
     * parsed command line. Will stop requested instances.
     *
     * @exception FrameworkException      thrown if any part of the operation
     *                                    fails.
     */
    public void executeInstance() throws FrameworkException {
        String dbName = m_cmdline.getOptionVal('d');
        getOPS(dbName);
        m_ops.addEventListener(this);

        Vector instNames = new Vector();
        list2Vector(m_cmdline.getOptionVal('i'), instNames);
        String[] instNameArray = new String[instNames.size()];
        instNames.copyInto(instNameArray);

        String options = null;

        if (m_cmdline.isOptionSet('o')) {
            options = m_cmdline.getOptionVal('o');
        }
        try {
            // Unlike the database path, stopInstance receives an empty string rather than null
            // when -o is absent.
            if (options == null) { options=""; }
            m_ops.stopInstance(instNameArray, options);
        } catch (InstanceException ie) {
            StringBuffer mesgBuf = new StringBuffer();
            mesgBuf.append(ie.getMessage());
            // With no failure attached, only the exception message is reported.
            if (ie.getFailure() != null) {
              String[] lines = ie.getFailure().getOutput();
              for (int j=0; j<lines.length; j++) {
                if (lines[j].trim().startsWith("ORA-")) {
                  mesgBuf.append(System.getProperty("line.separator"));
                  mesgBuf.append(lines[j].trim());
                }
              }
            }
            throw new FrameworkException(mesgBuf.toString());
        }
    }

    /**
     * Executes action for entity type 'Service' based on the
     * parsed command line. Will stop requested services.
     *
     * @exception FrameworkException      thrown if any part of the operation
     *                                    fails.
     */
    public void executeService() throws FrameworkException {
        String dbName = m_cmdline.getOptionVal('d');
        getOPSConfig(dbName);

        String[] servNameArray = null;

        if (m_cmdline.isOptionSet('s')) {
            Vector servNames = new Vector();
            list2Vector(m_cmdline.getOptionVal('s'), servNames);
            servNameArray = new String[servNames.size()];
            servNames.copyInto(servNameArray);
        } else { 
            // Without -s, every service configured for the database is stopped.
            servNameArray = m_opsConfig.enumerateServices();
        }

        boolean disconnect = m_cmdline.isOptionSet('f');

        Service serv = null;

        String connectStr = null;

        if (m_cmdline.isOptionSet('c')) {
            connectStr = m_cmdline.getOptionVal('c');
            // Credentials are set only when -c is given; otherwise the existing m_credentials
            // value is used.
            setCredentials(connectStr);
        }

        // With -i, each service is stopped only on that instance, and the method returns so that
        // the whole-service loop below does not also run.
        if (m_cmdline.isOptionSet('i')) {
          String instName = m_cmdline.getOptionVal('i');
          for (int i=0; i<servNameArray.length; i++) {
              try {
                  serv = new Service(servNameArray[i], m_ops, m_opsConfig);
                  serv.stopMember(instName, m_credentials, disconnect);
              } catch (ServiceException se) {
                  Trace.out("service exception for " + servNameArray[i]);
                  Output.msg(se.getMessage());
              }
          }
          return;
        }
        for (int i=0; i<servNameArray.length; i++) {
            try {
                serv = new Service(servNameArray[i], m_ops, m_opsConfig);
                serv.stop(m_credentials, disconnect);
            } catch (ServiceException se) {
                Trace.out("service exception for " + servNameArray[i]);
                Output.msg(se.getMessage());
            }
        }
    }

    /**
     * Executes action for entity type 'NodeApps' based on the
     * parsed command line. Will stop all NodeApps on the requested node.
     *
     * @exception FrameworkException      thrown if any part of the operation
     *                                    fails.
     */
    public void executeNodeApps() throws FrameworkException {
        String nodeName = m_cmdline.getOptionVal('n');
        // The listener, ONS, VIP and GSD are stopped in that order, each in its own try. A failure
        // is printed and the remaining applications are still stopped.
        try {
            Listener lsnr = new Listener(nodeName);
            lsnr.stop();
	} catch (ListenerException le) {
            Output.msg(le.getMessage());
	}
        try {
            ONS ons = new ONS(nodeName);
            ons.stop();
	} catch (ONSException oe) {
            Output.msg(oe.getMessage());
	}
        try {
            VIP vip = new VIP(nodeName);
            vip.stop();
	} catch (VirtualIPException ve) {
            Output.msg(ve.getMessage());
	}
        try {
            GSD gsd = new GSD(nodeName);
            gsd.stop();
	} catch (DaemonException de) {
            Output.msg(de.getMessage());
	}
    }

    /*
     * Executes action for ASM instance on the requested node. Will 
     * stop all ASM instances on a given node if the requested ASM instance
     * is not specified.
     *
     * @exception FrameworkException      thrown if any part of the operation
     *                                    fails.
     */
    public void executeASM() throws FrameworkException {

        String node = m_cmdline.getOptionVal('n');

        String stopOps = null;
        // The mode stays ASMInstanceMode(false) unless -o supplies a mode string.
        ASMInstanceMode mode = new ASMInstanceMode(false);
        if(m_cmdline.isOptionSet('o')) {
            stopOps = m_cmdline.getOptionVal('o');
            mode.setMode(stopOps);
        }


        if(m_cmdline.isOptionSet('i')) {
            String instName = m_cmdline.getOptionVal('i');
            try { 
                // The Oracle home of the named instance on the node is resolved before the
                // instance object is built. A configuration failure there becomes a
                // FrameworkException.
                String oh = ASM.getOracleHome(instName,node,
                                              new Version());
                ASMInstance asmInst = new ASMInstance(instName,node,oh,new Version());
                asmInst.stop(mode,new Credentials());
            }
            catch(ASMInstanceException e) {
                throw new FrameworkException(e.getMessage());
            }
            catch(ASMConfigurationException e) {
                throw new FrameworkException(e.getMessage());
            }
        }
        else {
            // Without -i, all ASM instances on the node are stopped in one call. Only
            // ASMInstanceException is converted here.
            try { 
                ASM.stop(node,
                         new Credentials(),
                         mode,
                         new Version());
            }
            catch(ASMInstanceException e) { 
                throw new FrameworkException(e.getMessage());
            }
        }
    }

    /**
     * Executes action for entity type 'Listener' based on the
     * parsed command line. Will stop the requested listeners on the node,
     * skipping those that are not running.
     *
     * @exception FrameworkException      thrown if any part of the operation
     *                                    fails.
     */
    public void executeListener() throws FrameworkException {
        String nodeName = m_cmdline.getOptionVal('n');
        Listener lsnr;

        // With -l, each named listener is handled separately, and a failure on one does not stop
        // the others.
        if (m_cmdline.isOptionSet('l')) {
            Vector vLsnrs = new Vector();
            list2Vector(m_cmdline.getOptionVal('l'), vLsnrs);
            for (int i=0; i < vLsnrs.size(); i++) {
                try {
                    lsnr = new Listener((String) vLsnrs.elementAt(i), nodeName,
                                         null, true);
                    // Listeners that are not running are skipped without any message.
                    if (lsnr.isRunning()) { lsnr.stop(); }
	        } catch (ListenerException le) {
                    Trace.out(le);
                    Output.msg(le.getMessage());
                }
            }
        } else {
            try {
                lsnr = new Listener(nodeName);
                // Without -l, only the node's listener built from the node name is checked and
                // stopped.
                if (lsnr.isRunning()) { lsnr.stop(); }
            } catch (ListenerException le) {
                Trace.out(le);
                Output.msg(le.getMessage());
            }
        }
    }
}
