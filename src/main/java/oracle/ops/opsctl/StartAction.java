/*
 * Starts cluster resources named on the parsed command line: a database, its instances, its
 * services, a node's applications, ASM, and listeners. Each execute method reads its options from
 * m_cmdline, gets the handles it needs, then asks them to start. Database and instance failures
 * are rethrown as a FrameworkException that carries the trimmed ORA- lines from the failure
 * output. Service, node application and listener failures are printed instead, and the method goes
 * on with the next item. The database and instance starts register this action as an event
 * listener and reset m_stageIndex to zero before starting.
 */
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

public class StartAction extends Action {

  public StartAction(int noun, CommandLineParser cmdline,
                     MessageBundle msgBndl) {
    super(noun, cmdline, msgBndl);
  }

  // start DATABASE command
  public void executeDatabase() throws FrameworkException {
    // get parent handle
    String dbName = m_cmdline.getOptionVal('d');
    getOPS(dbName);

    // add event listener for inform events
    m_ops.addEventListener(this);

    // set login credentials
    String connectStr = null;
    // Credentials are set only when -c is given; otherwise this method sets none before the start.
    if (m_cmdline.isOptionSet('c')) {
      connectStr = m_cmdline.getOptionVal('c');
      setCredentials(connectStr);
    }

    // subtask execution
    String options = null;
    // Without -o, options stays null and is passed to start as null.
    if (m_cmdline.isOptionSet('o')) {
      options = m_cmdline.getOptionVal('o');
    }

    // start application
    m_stageIndex = 0;
    try {
      m_ops.start(options);
    }
    catch (DatabaseException de) {
      // Each element of the failure vector is cast to InstanceFailure, and only output lines whose
      // trimmed text starts with "ORA-" are added, each after a line separator. For example,
      // message "start failed" with output lines "  ORA-1 x" and "SQL>" gives "start failed", a
      // line separator, then "ORA-1 x".
      Vector failureMesgs = de.getFailures();
      StringBuffer mesgBuf = new StringBuffer();
      mesgBuf.append(de.getMessage());
      for (int i = 0; i < failureMesgs.size(); i++) {
        String[] lines = ( (InstanceFailure) failureMesgs.elementAt(i)).getOutput();
        for (int j = 0; j < lines.length; j++) {
          if (lines[j].trim().startsWith("ORA-")) {
            mesgBuf.append(System.getProperty("line.separator"));
            mesgBuf.append(lines[j].trim());
          }
        }
      }
      throw new FrameworkException(mesgBuf.toString());
    }
  }

  // start INSTANCE command
  public void executeInstance() throws FrameworkException {
    // get parent handle
    String dbName = m_cmdline.getOptionVal('d');
    getOPS(dbName);

    // add event listener for inform events
    m_ops.addEventListener(this);

    // get instance names
    Vector instNames = new Vector();
    // The -i value is split by list2Vector into separate names, and all of them go to a single
    // startInstance call.
    list2Vector(m_cmdline.getOptionVal('i'), instNames);
    String[] instNameArray = new String[instNames.size()];
    instNames.copyInto(instNameArray);

    // subtask execution
    String options = null;
    if (m_cmdline.isOptionSet('o')) {
      options = m_cmdline.getOptionVal('o');
    }

    // start instances
    m_stageIndex = 0;
    try {
      m_ops.startInstance(instNameArray, options);
    }
    catch (InstanceException ie) {
      StringBuffer mesgBuf = new StringBuffer();
      mesgBuf.append(ie.getMessage());
      // When the exception carries no failure object, the thrown message is just the exception's
      // own message.
      if (ie.getFailure() != null) {
        String[] lines = ie.getFailure().getOutput();
        for (int j = 0; j < lines.length; j++) {
          if (lines[j].trim().startsWith("ORA-")) {
            mesgBuf.append(System.getProperty("line.separator"));
            mesgBuf.append(lines[j].trim());
          }
        }
      }
      throw new FrameworkException(mesgBuf.toString());
    }
  }

  // start SERVICE command
  public void executeService() throws FrameworkException {
    // get parent handle
    String dbName = m_cmdline.getOptionVal('d');
    getOPSConfig(dbName);

    // get list of service names
    String[] servNameArray = null;
    // An explicit -s list picks the services; without it, every service enumerated from the
    // configuration is started.
    if (m_cmdline.isOptionSet('s')) {
      Vector servNames = new Vector();
      list2Vector(m_cmdline.getOptionVal('s'), servNames);
      servNameArray = new String[servNames.size()];
      servNames.copyInto(servNameArray);
    }
    else {
      servNameArray = m_opsConfig.enumerateServices();
    }

    // start services
    Service serv = null;
    String options = null;
    if (m_cmdline.isOptionSet('o')) {
      options = m_cmdline.getOptionVal('o');
    }

    // With -i, each service is started only on that one instance through startMember; otherwise
    // start is called with no instance, on all instances.
    if (m_cmdline.isOptionSet('i')) {
      // instance name option set
      String instName = m_cmdline.getOptionVal('i');

      for (int i = 0; i < servNameArray.length; i++) {
        try {
          serv = new Service(servNameArray[i], m_ops, m_opsConfig);

          serv.startMember(instName, options, m_credentials);
        }
        catch (ServiceException se) {
          Trace.out("service exception for " + servNameArray[i]);
          Output.msg(se.getMessage());
        }
      }

    }
    else {
      // instance name not specified -- start services on all instances
      for (int i = 0; i < servNameArray.length; i++) {
        try {
          serv = new Service(servNameArray[i], m_ops, m_opsConfig);
          serv.start(options, m_credentials);
        }
        catch (ServiceException se) {
          Trace.out("service exception for " + servNameArray[i]);
          Output.msg(se.getMessage());
        }
      }
    }
  }

  //start NODEAPPS command
  public void executeNodeApps() throws FrameworkException {

    // get parent handle - Node level not Cluster level
    String nodeName = m_cmdline.getOptionVal('n');

    // start GSD
    try {
      // The four node daemons start in order: GSD, VIP, ONS, then the listener. Each has its own
      // try block, so a failure in one still lets the later ones start, and a daemon that is
      // already running is left alone.
      GSD gsd = new GSD(nodeName);

      if (!gsd.isRunning()) {
        gsd.start();
      }
    }
    catch (DaemonException de) {
      Output.msg(de.getMessage());
    }

    // start VIP
    try {
      VIP vip = new VIP(nodeName);

      if (!vip.isRunning()) {
        vip.start();
      }
    }
    catch (VirtualIPException ve) {
      Output.msg(ve.getMessage());
    }

    // start ONS
    try {
      ONS ons = new ONS(nodeName);

      if (!ons.isRunning()) {
        ons.start();
      }
    }
    catch (ONSException oe) {
      Trace.out("ons exception mesg = [" + oe.getMessage() + "]");
      Output.msg(oe.getMessage());
    }

    // start listener
    try {
      Listener lsnr = new Listener(nodeName);

      if (!lsnr.isRunning()) {
        lsnr.start();
      }
    }
    catch (ListenerException le) {
      Trace.out("lsnr exception mesg = [" + le.getMessage() + "]");
      Output.msg(le.getMessage());
    }

  }

  public void executeASM() throws FrameworkException {

    String node = m_cmdline.getOptionVal('n');

    // parse option string
    String startOps = null;
    // The mode starts from ASMInstanceMode(true) and is changed only when -o supplies a mode
    // string.
    ASMInstanceMode mode = new ASMInstanceMode(true);
    if (m_cmdline.isOptionSet('o')) {
      startOps = m_cmdline.getOptionVal('o');
      mode.setMode(startOps);
    }

    // With -i, the Oracle home is looked up for that one instance on the node and only that
    // instance is started. Without -i, ASM.start is called for the whole node.
    if (m_cmdline.isOptionSet('i')) {
      String instName = m_cmdline.getOptionVal('i');
      try {
        String oh = ASM.getOracleHome(instName,node, new Version());
        ASMInstance asmInst = new ASMInstance(instName, node, oh, new Version());
        asmInst.start(mode, new Credentials(), null);

      }
      catch (ASMInstanceException e) {
        throw new FrameworkException(e.getMessage());
      }
      catch (ASMConfigurationException e) {
        throw new FrameworkException(e.getMessage());
      }

    }
    else {
      try {
        ASM.start(node, new Credentials(), mode, new Version());
      }
      catch (ASMInstanceException e) {
        throw new FrameworkException(e.getMessage());
      }
    }

  }

  public void executeListener() throws FrameworkException {

    // get parent handle  - Node level not Cluster level
    String nodeName = m_cmdline.getOptionVal('n');

    // With -l, each listed name becomes a handle for an external listener on the node and is
    // started if not already running. A failure is traced and printed, and the loop goes on to the
    // next name.
    if (m_cmdline.isOptionSet('l')) {
      Vector vLsnrs = new Vector();
      list2Vector(m_cmdline.getOptionVal('l'), vLsnrs);

      for (int i = 0; i < vLsnrs.size(); i++) {
        try {
          // last para set to true -- designates creating handle for
          // external listener
          Listener lsnr = new Listener( (String) vLsnrs.elementAt(i), nodeName,
                                       null, true);

          // start external listeners
          if (!lsnr.isRunning()) {
            lsnr.start();
          }
        }
        catch (ListenerException le) {
          Trace.out(le);
          Output.msg(le.getMessage());
        }
      } // end of for loop
      return;
    } // end of if block
    else {
      // no list of listeners specified
      // behave same way as 'start nodeapps'
      // start listener
      try {
        // With no -l list, only the node's own listener is started, the same way the node
        // applications start it.
        Listener lsnr = new Listener(nodeName);

        // start the node's listener
        if (!lsnr.isRunning()) {
          lsnr.start();
        }
      }
      catch (ListenerException le) {
        Trace.out(le);
        Output.msg(le.getMessage());
      }
    } // end of else block

  } // executeListener

}
