/*
 * Implements the read-only config actions of opsctl: each execute method reads command-line
 * options through m_cmdline, loads cluster or database configuration, and prints one line per item
 * through Output. executeDatabase and executeService first call getOPSConfig to fill m_opsConfig,
 * which displayServiceConfig and getTNSEntries then read, so those helpers rely on that call
 * having run. executeService also writes a tagged record per service to the OEM output and numbers
 * the records with a running index that it passes to displayServiceConfig. The node-app, ASM and
 * listener methods query per-node objects directly and wrap their checked exceptions in
 * FrameworkException.
 */
package oracle.ops.opsctl;

import java.util.Enumeration;
import java.util.Vector;

import oracle.ops.mgmt.asm.ASM;
import oracle.ops.mgmt.asm.ASMConfigurationException;
import oracle.ops.mgmt.asm.ASMInstance;
import oracle.ops.mgmt.asm.ASMInstanceException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.Instance;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.ListenerException;
import oracle.ops.mgmt.database.ServiceComposite;
import oracle.ops.mgmt.database.config.ServiceInstance;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.DaemonException;
import oracle.ops.mgmt.nodeapps.GSD;
import oracle.ops.mgmt.nodeapps.Listener;
import oracle.ops.mgmt.nodeapps.ONS;
import oracle.ops.mgmt.nodeapps.ONSException;
import oracle.ops.mgmt.nodeapps.VIP;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.trace.Trace;

/**
 * ConfigAction class.
 * This class processes opsctl config actions.
 */

public class ConfigAction 
       extends Action implements Constants
{
    public ConfigAction (
        int          noun,
        CommandLineParser  cmdline,
        MessageBundle      msgBndl
    ){
        super(noun,cmdline, msgBndl);
    }

    /**
     * With -d, prints node, instance and Oracle home for each instance of that database, limited
     * to one node by -n. With -t it prints only example TNS entries, and with -a it adds database
     * attributes and enable flags. Without -d it lists every database name in the cluster.
     */
    public void executeDatabase ()
	throws FrameworkException
    {
        if (m_cmdline.isOptionSet('d')) {
            String dbName   = m_cmdline.getOptionVal('d');
            getOPSConfig(dbName);

            if(m_cmdline.isOptionSet('t')) {
	      // print an example TNS entry for every service of the database
	      String[] lines = getTNSEntries();
	      
	      for(int i = 0; i < lines.length; i++) {
		Output.msg(lines[i]);
		Output.msg("\n\n");
	      }
	      // -t short-circuits the method, so the instance listing and the -a attributes are
	      // skipped.
	      return;
	    }

            // get a list of all the instances belonging to the database
            String ohome = m_opsConfig.getOracleHome();
            Enumeration instances = m_opsConfig.getInstanceEnumerator();
	    // Collects the names of disabled instances, separated by spaces, so that -a can report
	    // them on one line; an empty buffer means none are disabled.
	    StringBuffer disabledInsts = new StringBuffer();

            while(instances.hasMoreElements()) {
                Instance inst = (Instance) instances.nextElement();
                if (m_cmdline.isOptionSet('n')) {
                    String node = m_cmdline.getOptionVal('n');
                    // Instances on other nodes are skipped both for printing and for the disabled
                    // check, so with -n the -a summary lists only that node's disabled instances.
                    if (!node.equals(inst.getNode())) continue;
                }

                Output.msg(inst.getNode() + " " + inst.getName() + " " +
                           ohome);

		// check whether the instances are enabled
                try {
		    // The enable state comes from m_ops, while the names come from m_opsConfig; a failed
		    // lookup aborts the whole listing as a FrameworkException.
		    if (!m_ops.isEnabled(inst.getName())) {
			disabledInsts.append(inst.getName());
			disabledInsts.append( " " );
		    }
                } catch ( InstanceException ie ) {
                    throw new FrameworkException(ie.getMessage());
                }
            }
            if(m_cmdline.isOptionSet('a')) {
                Output.msg("DB_NAME: "+m_opsConfig.getDBName()  );
                Output.msg("ORACLE_HOME: "+ohome);
                Output.msg("SPFILE: "+m_opsConfig.getSPFile());
                Output.msg("DOMAIN: "+m_opsConfig.getDomain());
                Output.msg("DB_ROLE: "+m_opsConfig.getRole());
                Output.msg("START_OPTIONS: "+
                                m_opsConfig.getStartOpt());
                Output.msg("POLICY:  " + 
                            m_opsConfig.getManagementPolicy());

                String dbEnableStr = null;
                if ( m_opsConfig.isEnabled() ) {
                    dbEnableStr = "DB ENABLED";
                } else {
                    dbEnableStr = "DB DISABLED";
                }

		String disabledInstsStr = disabledInsts.toString();

		// Example: with the database enabled and instances a1 and a2 disabled, this prints "ENABLE
		// FLAG: DB ENABLED, INST DISABLED ON a1 a2 ", keeping the trailing space left by the
		// append loop.
		if (disabledInstsStr.length() > 0) {
		    Output.msg("ENABLE FLAG: " + dbEnableStr + 
			       ", INST DISABLED ON " + disabledInstsStr);
		} else {
		    Output.msg("ENABLE FLAG: " + dbEnableStr);
		}
            }
        }
        else {

            // The initial value is overwritten by the call or discarded when it throws; a null
            // result prints nothing.
            String[] dbNameArray = { "" };
            try {
                dbNameArray = Cluster.listParallelServers();
            } catch (ConfigurationException e) {
                throw new FrameworkException(e.getMessage());
            }

            if (dbNameArray != null) {
                for(int i = 0; i < dbNameArray.length; i++) {
                    Output.msg(dbNameArray[i]);
                }
            }

        }

    } // execute

    /**
     * With -s, checks the name against the configured services case-insensitively before showing
     * that one service. Without -s, it shows every service and then the default service named
     * after the database.
     */
    public void executeService()  throws FrameworkException
    {

        String dbName   = m_cmdline.getOptionVal('d');
        getOPSConfig(dbName);

	// 10 is the OEM tag for service configuration output
	Output.info2OEM(m_cmdline.toDisplay2OEM(), 10);

	// Running OEM record index: each displayServiceConfig call takes the current value and then
	// increments it. Example: three services use 0, 1 and 2, and the default service gets 3, even
	// when -n makes some of those calls print nothing.
	int servIndx = 0;

	if (m_cmdline.isOptionSet('s')) {

	    String servName   = m_cmdline.getOptionVal('s');

	    String[] servNameArray = m_opsConfig.enumerateServices();
	    
	    // display an error if the service name doesn't exists
	    
	    boolean bExists = false;
	    
	    // Case-insensitive search that stops at the first match; if nothing matches, bExists stays
	    // false and a FrameworkException is thrown.
	    for (int s=0; s<servNameArray.length; s++) {
		if (!servNameArray[s].equalsIgnoreCase(servName)) continue;

		bExists = true;
		break;
	    }

	    if (bExists==false) {
		Object args[] = { servName,
				    dbName
		};
		throw new FrameworkException(m_msgBndl.getMessage("2017",
								  true, 
								  args));
	    }

	    displayServiceConfig(dbName, servName, servIndx++);

	} else {

	    String[] servNameArray = m_opsConfig.enumerateServices();

	    for (int s=0; s<servNameArray.length; s++) {
		displayServiceConfig(dbName, servNameArray[s], servIndx ++);
	    }

	    // configured service for DB_NAME (eg DB services)

	    String dbNameDefServ;

	    // Falls back to the configuration name when no DB_NAME is set.
	    if (m_opsConfig.getDBName() != null)
		dbNameDefServ = m_opsConfig.getDBName();
	    else
		dbNameDefServ = m_opsConfig.getName();

	    Output.configServiceDef2OEM(m_cmdline.toDisplay2OEM(),
					servIndx, dbNameDefServ,
					m_opsConfig.getDomain(),
					m_opsConfig.enumerateInstances());

	} // else

	// The closing OEM record is written in both branches, including when -s named a single
	// service.
	Output.configServiceEnd2OEM(m_cmdline.toDisplay2OEM());

    }

    /**
     * Prints one line "name PREF: ... AVAIL: ...", plus TAF with -a, then a message when the
     * service or some of its instances are disabled, and an OEM record with the same data. With -n
     * it prints nothing unless that node's instance is among the preferred ones.
     */
    void displayServiceConfig(String dbName, String servName, int servIndex)
	throws FrameworkException
    {
	String nodeName = null;
	String instName = null;

	if (m_cmdline.isOptionSet('n')) {
	    nodeName = m_cmdline.getOptionVal('n');

	    // Resolves the node to its instance name, which is later compared only with preferred
	    // instances, so an instance that is only available on the node does not count.
	    instName = m_opsConfig.getInstanceName(nodeName);
	}

	// Reloads the configuration only when no caller has loaded it.
	if (m_opsConfig == null) {
	    getOPSConfig(dbName);
	}

	ServiceComposite sc = m_opsConfig.getService(servName);

        if(sc == null)
        {
	    Object args[] = { servName,
			      dbName
	    };

	    throw new FrameworkException(m_msgBndl.getMessage("2017",
							      true, 
							      args));
        } 

        String[] prefArray = sc.getPreferredInstances();
        String[] availArray = sc.getAvailableInstances();
	boolean displayForNode = false;

        // Each name is followed by a space, and the strings are trimmed when the output line is
        // built; a null array leaves its string empty.
        String prefStr = "";
        String availStr = "";
        if(prefArray != null) 
        {
	    for (int i=0; i<prefArray.length; i++ ) {
		prefStr+=(prefArray[i]+" ");

		// check service is preffered for the node..

		if (m_cmdline.isOptionSet('n') &&
		    prefArray[i].equals(instName)) 
		    {

			displayForNode = true;
		    }
	    }
        }
        else prefStr = "";

        if(availArray != null) 
        {
	    for (int i=0; i<availArray.length; i++ ) {
		availStr+=(availArray[i]+" ");
	    }
        }
        else availStr = "";

	// Returns after the lists are built but before any output, so a skipped service emits neither
	// text nor an OEM record.
	if (m_cmdline.isOptionSet('n') && !displayForNode) return;

	// check if all instances are enabled for the service...

	Vector servInsts = sc.getServiceInstances();

	Vector disabledVec = new Vector();
	String disabledStr = "";

	for(int i = 0; i < servInsts.size(); i++) {
	    ServiceInstance si = (ServiceInstance) servInsts.elementAt(i);

	    Trace.out("service instance " + si.getInstanceName() +
		      " enabled=" + si.getEnabled());

	    // A disabled service marks every one of its instances as disabled; otherwise only
	    // instances whose own enable flag is off are listed.
	    if ( (!sc.isEnabled()) || (!si.getEnabled()) ) {
		disabledVec.addElement(si.getInstanceName());
		disabledStr += (si.getInstanceName()+" ");
	    }
	}

	disabledStr = disabledStr.trim();

	String[] disabledArray;

	disabledArray = new String[disabledVec.size()];
	// The OEM record receives this array of disabled names, while disabledStr feeds the text
	// message.
	disabledVec.copyInto(disabledArray);

	String configText = servName + " PREF: "+prefStr.trim()+" AVAIL: "+
	     availStr.trim();

        if(m_cmdline.isOptionSet('a') && sc != null){
	    configText += (" TAF: "+sc.getTAFPolicy().trim());
        }

	Output.msg(configText);

	// Only one message is shown: the service-disabled one takes precedence over the per-instance
	// list.
	if (!sc.isEnabled()) {

	    Object args[] = { servName };
	    String mesg =  m_msgBndl.getMessage("2326", false, args);
	    Output.msg(mesg);

	} else if (disabledStr.length() > 0) {

	    Object args[] = {servName, disabledStr};
	    String mesg = m_msgBndl.getMessage("2327", false, args);
	    Output.msg(mesg);
	}

	Output.configService2OEM(m_cmdline.toDisplay2OEM(), servIndex,
				 servName, sc.isEnabled(),
				 prefArray, availArray, disabledArray, 
				 sc.getTAFPolicy());
    }

    /**
     * With only the node option, lists the database instances on that node. Otherwise -a, -g, -s
     * and -l each add a report on that node's VIP, GSD, ONS or listener, in that order, and they
     * can be combined.
     */
    public void executeNodeApps() 
	throws FrameworkException
    {

        String nodeName   = m_cmdline.getOptionVal('n');

        // A count of one means only the node was given, so the per-component flags are never
        // examined in this branch.
        if ( m_cmdline.countOptions() == 1) {

            String[] dbNameArray = { "" };
            try {
                Trace.out("getting a list of databases in cluster");
                dbNameArray = Cluster.listParallelServers();
            } catch (ConfigurationException e) {
                throw new FrameworkException(e.getMessage());
            }

            if ( dbNameArray == null ) {
                Trace.out("no database found");
                return; // no database exists in the cluster
            }

            for(int i = 0; i < dbNameArray.length; i++) {
                // Reloads m_opsConfig for each database in turn, so after the loop it holds the
                // configuration of the last database.
                getOPSConfig(dbNameArray[i], true);
                String ohome = m_opsConfig.getOracleHome();
                Enumeration instances = m_opsConfig.getInstanceEnumerator();
                while(instances.hasMoreElements()) {
                    Instance inst = (Instance) instances.nextElement();
                    String thisNodeName = inst.getNode();
                    if (nodeName.equals(thisNodeName)) {
                        Output.msg(thisNodeName + " " + inst.getName() + " " +
                                   ohome);
                    }
                }
            }
            return;
        }

        if(m_cmdline.isOptionSet('a'))
        {
			VIP vip;
            VIPAddress vipAddr;

			try {
				vip = new VIP(nodeName);
				vipAddr = vip.getVIPAddress();
            } catch (VirtualIPException e) {
                throw new FrameworkException(e.getMessage());
            }

            if(vipAddr != null) {

                Trace.out("vip addr is " + vipAddr);

                // get the VIP attributes and print them.
                String  name    =   vipAddr.getIPAddress().getHostName();
                String  ip      =   vipAddr.getIPAddress().getHostAddress();
                String  netmask =   vipAddr.getNetmask();
                String[] ifs = vipAddr.getInterfaces();
                if ( ifs != null ) {
                    StringBuffer ifStr = new StringBuffer();
                    for (int i=0; i<ifs.length; i++) {
                        ifStr.append(ifs[i]);
                        // The separator goes only between names: interfaces eth0 and eth1 give
                        // "eth0:eth1", which is appended as "/name/ip/netmask/eth0:eth1".
                        if ( i< ifs.length-1 ) ifStr.append(":");
                    }
                    Output.msg(m_msgBndl.getMessage("2309", false)+
                               ": /"+name+"/"+ip+"/"+netmask+"/"+ifStr);
                } else {
                    Output.msg(m_msgBndl.getMessage("2309", false)+
                               ": /"+name+"/"+ip+"/"+netmask);
                }
            }
                else
                {
                    // When no VIP address is configured, a separate message is printed instead of
                    // failing.
                    Output.msg(m_msgBndl.getMessage("2310",false));
                }

        }

        if(m_cmdline.isOptionSet('g'))
        {
            // check whether GSD exists or not
            try {
                GSD gsd = new GSD(nodeName);
            if ( gsd.exists() ) {
                    Output.msg(m_msgBndl.getMessage("2311", false));
                } else {
                    Output.msg(m_msgBndl.getMessage("2312", false));
                }
            } catch ( DaemonException e ) {
                // Daemon errors are traced before being rethrown; the other checks rethrow
                // directly.
                Trace.out("got daemon mesg: " + e.getMessage());
                throw new FrameworkException(e.getMessage());
            }
        }

        if(m_cmdline.isOptionSet('s'))
        {
            // check whether ONS is enabled for auto start
            try {
                ONS ons = new ONS(nodeName);
                if ( ons.exists() ) {
                    Output.msg(m_msgBndl.getMessage("2330", false));
                } else {
                    Output.msg(m_msgBndl.getMessage("2331", false));
                }
            } catch ( ONSException e ) {
                throw new FrameworkException(e.getMessage());
            }
        }

        if(m_cmdline.isOptionSet('l'))
        {
            // check whether Listener is enabled for auto start
            try {
                Listener lsnr = new Listener(nodeName);
                if ( lsnr.exists() ) {
                    Output.msg(m_msgBndl.getMessage("2313", false));
                } else {
                    Output.msg(m_msgBndl.getMessage("2314", false));
                }

            } catch ( ListenerException e ) {
                throw new FrameworkException(e.getMessage());
            }
        }

    } // execute - node apps

    /*
     * This method displays a line with the Oracle home for every ASM
     * instance on the node and reports the instances that are disabled.
     *
     */
    public void executeASM() 
	throws FrameworkException
    {
	String node = m_cmdline.getOptionVal('n');
	String oh = null;
	ASMInstance asmInst;
	String disMesg;
	String errMesg;

	String insts[] = null;

	try {
	    insts = ASM.getInstances(node, new Version());

	} catch ( ASMConfigurationException e ) {

	    throw new FrameworkException(e.getMessage());
	}

	// With no configured ASM instances, the command ends without output.
	if ( insts == null ) return;

	for (int i=0; i<insts.length; i++ ) {
	    try {
		// Failing to find an Oracle home aborts the whole command, whereas a failed enable check
		// below only prints an error and moves on to the next instance.
		oh = ASM.getOracleHome(insts[i], node, new Version());
	    } catch ( ASMInstanceException e ) {
		throw new FrameworkException(e.getMessage());
	    } catch (ASMConfigurationException e) {
		throw new FrameworkException(e.getMessage());
	    }
	    
	    Output.msg(insts[i] + " " + oh);

	    // check ASM is enabled for operation

	    asmInst = new ASMInstance(insts[i], node, oh, new Version());

	    try {
		// Only disabled instances produce a message; enabled ones show just the home line.
		if (!asmInst.isEnabled()) {
		    Object[] args = { insts[i], node };
		    disMesg = m_msgBndl.getMessage("2336", false, args);
		    Output.msg(disMesg);
		}
	    } catch (ASMInstanceException e) {
		Object[] args = { insts[i], node };
		errMesg = m_msgBndl.getMessage("2119", true, args);
		Output.msg(errMesg);
	    } catch (ASMConfigurationException e) {
		Object[] args = { insts[i], node };
		errMesg = m_msgBndl.getMessage("2119", true, args);
		Output.msg(errMesg);
	    } 
	}
	
    } // execute method

    /**
     * displays a line for every listener on the node
     *
     */
    public void executeListener() 
	throws FrameworkException
    {

        try {

	    String node = m_cmdline.getOptionVal('n');

	    // Prints "node name" for each listener; lookup errors become a FrameworkException.
	    String[] listeners = Listener.getListenerNames(node);

	    for (int i=0; i<listeners.length; i++ )
		Output.msg(node +" "+listeners[i]);

        } catch (ListenerException e) {
            throw new FrameworkException(e.getMessage());
        }

    } // execute method
    /**
     * Builds one example client-side TNS text block per service in m_opsConfig. Host and port
     * appear as the literal placeholders db_vip and dedicated_port, not as configured values. An
     * empty service list gives an empty array.
     */
    private String[] getTNSEntries(){
      Vector servs = m_opsConfig.getServices();
      if(servs.size() == 0)
        return(new String[0]);
      String domain = m_opsConfig.getDomain();
      String output[] = new String[servs.size()];

      for(int i = 0; i < servs.size(); i++){
        StringBuffer servLine = new StringBuffer();
        ServiceComposite sc = (ServiceComposite) servs.elementAt(i);
        String servName = sc.getName();
        String taf = sc.getTAFPolicy();
        sc.getPreferredInstances();
        sc.getAvailableInstances();

        servLine.append("Example client-side TNS entry for service ");
        servLine.append(servName);
        servLine.append(":\n");
        servLine.append(servName);
        servLine.append(" = ");
        servLine.append("(DESCRIPTION=");

        StringBuffer addressLine = new StringBuffer();
        addressLine.append("(ADDRESS=");
        addressLine.append("(PROTOCOL=TCP)");
        addressLine.append("(HOST=db_vip)");
        addressLine.append("(PORT=dedicated_port)");
        addressLine.append(")");

        servLine.append(addressLine.toString());

        servLine.append("(CONNECT_DATA=");
        servLine.append("(SERVICE_NAME=");
        servLine.append(servName);
        // The domain is appended only when it is non-empty: service sales with domain dom gives
        // SERVICE_NAME=sales.dom.
        if(domain != null && domain.length() > 0){
          servLine.append(".");
          servLine.append(domain);
        }
        servLine.append(")");

        // The TAF policy picks the FAILOVER_MODE clause. BASIC adds a SELECT/BASIC clause,
        // PRECONNECT adds one pointing at a backup alias with retries and a delay, and any other
        // value adds none.
        if(taf.equalsIgnoreCase("BASIC")){
          servLine.append("(FAILOVER_MODE=");
          servLine.append("(TYPE=SELECT)");
          servLine.append("(METHOD=BASIC)");
          servLine.append(")");
        }
        else if(taf.equalsIgnoreCase("PRECONNECT")){
          servLine.append("(FAILOVER_MODE=");
          servLine.append("(BACKUP=");
          servLine.append(servName+"_BACKUP_PC_SERVICE");
          servLine.append(")");
          servLine.append("(TYPE=SELECT)");
          servLine.append("(METHOD=PRECONNECT)");
          servLine.append("(RETRIES=180)");
          servLine.append("(DELAY=5)");
          servLine.append(")");
        }
        // Closes CONNECT_DATA and then DESCRIPTION.
        servLine.append(")");
        servLine.append(")");

        // PRECONNECT adds a second alias, such as sales_BACKUP_PC_SERVICE, that connects to
        // service sales_PRECONNECT over the same address. Its name matches the BACKUP value
        // written above.
        if(taf.equalsIgnoreCase("PRECONNECT")){
          servLine.append("\n");
          servLine.append(servName+"_BACKUP_PC_SERVICE");
          servLine.append(" = ");
          servLine.append("(DESCRIPTION=");
          servLine.append(addressLine.toString());
          servLine.append("(CONNECT_DATA=");
          servLine.append("(SERVICE_NAME=");
          servLine.append(servName+"_PRECONNECT");
          if(domain != null && domain.length() > 0){
            servLine.append(".");
            servLine.append(domain);
          }
          servLine.append(")");
          servLine.append(")");
          servLine.append(")");
        }
        output[i] = servLine.toString();
      }
      return(output);
    }
}
