/*
 * Carries out opsctl disable for a database, its instances, its services and the ASM instances on
 * a node. Each method reads its targets from command-line options, loads the database through
 * getOPS or getOPSConfig, and hands the change to the management object. Checked exceptions are
 * turned into a FrameworkException or a printed message. Service changes run under a lock named
 * after the database, which is released in a finally block.
 */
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
import oracle.ops.mgmt.trace.Trace;

/**
 * DisableAction class.
 * This class processes opsctl disable actions.
 */

public class DisableAction extends Action
{
    public DisableAction (
        int          noun,
        CommandLineParser  cmdline,
        MessageBundle      msgBndl
    ){
        super(noun,cmdline, msgBndl);
    }
    public void executeDatabase() throws FrameworkException
    {
        String dbName = m_cmdline.getOptionVal('d');
        getOPS(dbName);

        try {
            m_ops.disable();
        } catch (DatabaseException e) {
            throw new FrameworkException(e.getMessage());
        }

    }// executeDatabase

    public void executeInstance() throws FrameworkException
    {
        String dbName = m_cmdline.getOptionVal('d');
        getOPS(dbName);

        Vector instNames = new Vector();
        // Fills instNames from the -i option value, which may name several instances.
        list2Vector(m_cmdline.getOptionVal('i'), instNames);
        Trace.out("got " + instNames.size() +" instances");
        String[] instances = new String[instNames.size()];
        instNames.copyInto(instances);

        try {
            // A failure is printed rather than rethrown, so the command returns normally.
            m_ops.disable(instances);
        } catch (InstanceException e) {
            Output.msg(e.getMessage());
        }

    }// executeInstance

    public void executeService()  throws FrameworkException
    {

        String dbName   = m_cmdline.getOptionVal('d');
        getOPSConfig(dbName);

        String lockName = "SRVM." + dbName;
        // When the lock is held, each Service is also given m_opsConfig; otherwise it is built
        // from m_ops alone. The finally block releases the lock only if it was acquired.
        boolean bLocked = acquireLock(lockName, false);

        try {

            if(!m_cmdline.isOptionSet('i'))
            {
                Vector servNames = new Vector();
                list2Vector(m_cmdline.getOptionVal('s'), servNames);

                Service serv;
                // A failure on one service is printed, and the loop goes on with the rest.
                for (int i = 0; i < servNames.size(); i++)
                {
		    try {
			serv =
			    bLocked ?
			    new Service((String)servNames.elementAt(i),
					m_ops, m_opsConfig) :
			    new Service((String)servNames.elementAt(i), m_ops);

			Trace.out("disabling service");

			serv.disable();

		    } catch (ServiceException e) {
			Trace.out("serv.disable() throws exception");
			Output.msg(e.getMessage());
		    }
                }
            }
            else
            {
                String instName = m_cmdline.getOptionVal('i');
                try
                {
                    Service serv = 
			bLocked ?
			new Service(m_cmdline.getOptionVal('s'), m_ops,
				    m_opsConfig) :
			new Service(m_cmdline.getOptionVal('s'), m_ops);

                    // With -i, only that instance of the single -s service is disabled, and an
                    // error ends the command.
                    serv.disable(instName);
                } catch(ServiceException e)
                {
                    throw new FrameworkException(e.getMessage());
                }
            }

        } finally {
            if (bLocked) {
                releaseLock(lockName);
            }
        }

    }// executeService
    
    public void executeASM() throws FrameworkException
    {
	String node = m_cmdline.getOptionVal('n');

	// -i disables one ASM instance after looking up its Oracle home; otherwise all ASM on the node
	// is disabled.
	if (m_cmdline.isOptionSet('i')) {
	    String instName = m_cmdline.getOptionVal('i');
	    ASMInstance asmInst;
	    try {
		String oh = ASM.getOracleHome(instName, node, new Version());
		asmInst = new ASMInstance(instName, node, oh, new Version());
		asmInst.disable();
	    } catch ( ASMInstanceException e ) {
		throw new FrameworkException(e.getMessage());
	    } catch (ASMConfigurationException e) {
		throw new FrameworkException(e.getMessage());
	    }
	} else {
	    try {
		ASM.disable(node);
	    } catch (ASMInstanceException e) {
		throw new FrameworkException(e.getMessage());
	    }
	}

    }
}
