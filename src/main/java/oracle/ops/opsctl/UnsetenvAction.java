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
 * This class implements the logic for the Unsetenv action.
 */
public class UnsetenvAction extends Action {
    /**
     * Constructor
     * @param nNoun          the noun enumeration value for operation.
     * @param cmdline        command-line parser for this command.
     * @param msgBndl        the console message bundle.
     */
    public UnsetenvAction(int nNoun, CommandLineParser cmdline,
                          MessageBundle msgBndl) {
        super(nNoun, cmdline, msgBndl);
    }

    /**
     * Executes potentially more than one unsetenv sequentially at database level
     *
     * @exception FrameworkException      thrown if any part of the operation
     *                                    fails.
     */
    public void executeDatabase() throws FrameworkException {
        String dbName = m_cmdline.getOptionVal('d');
        getOPSConfig(dbName);

        Vector names = new Vector();
        // Every name taken from -t is unset in turn.
        list2Vector(m_cmdline.getOptionVal('t'), names);
        String[] nameArray = new String[names.size()];
        names.copyInto(nameArray);

        for (int i=0; i < nameArray.length; i++) {
            try {
                // The first failure aborts the loop. Names handled before it stay unset, and the
                // later names are not attempted.
                m_ops.unsetEnv(nameArray[i]);
            } catch (ConfigurationException e) {
                throw new FrameworkException(e.getMessage());
            }
        }
    }

    /**
     * Executes actions for instances configured for the database
     *
     * @exception FrameworkException      thrown if any part of the operation
     *                                    fails.
     */
    public void executeInstance() throws FrameworkException {
        String dbName = m_cmdline.getOptionVal('d');
        getOPSConfig(dbName);

        Vector names = new Vector();
        list2Vector(m_cmdline.getOptionVal('t'), names);
        String[] nameArray = new String[names.size()];
        names.copyInto(nameArray);

        // With -i, only that instance is changed. Otherwise every instance configured for the
        // database gets all the names unset.
        if (m_cmdline.isOptionSet('i')) {
            String instName = m_cmdline.getOptionVal('i');
            for (int i=0; i < nameArray.length; i++) {
                try {
                    m_ops.unsetEnv(instName, nameArray[i]);
                } catch (ConfigurationException e) {
                    throw new FrameworkException(e.getMessage());
                }
            }
        } else {
            Enumeration instances = m_opsConfig.getInstanceEnumerator();
            while (instances.hasMoreElements()) {
                String instName = ((Instance)instances.nextElement()).getName();
                for (int i=0; i < nameArray.length; i++) {
                    try {
                        m_ops.unsetEnv(instName, nameArray[i]);
                    } catch (ConfigurationException e) {
                        // A failure stops processing of all instances, so instances enumerated
                        // earlier are already changed and later ones are untouched.
                        throw new FrameworkException(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Executes actions for services configured for the database
     *
     * @exception FrameworkException      thrown if any part of the operation
     *                                    fails.
     */
    public void executeService() throws FrameworkException {
        String dbName = m_cmdline.getOptionVal('d');
        getOPSConfig(dbName);

        Vector names = new Vector();
        list2Vector(m_cmdline.getOptionVal('t'), names);
        String[] nameArray = new String[names.size()];
        names.copyInto(nameArray);

        // The lock name is "SRVM." followed by the database name; for database "db1" it is
        // "SRVM.db1".
        String lockName = "SRVM." + dbName;
        boolean bLocked = acquireLock(lockName, false);

        try {
            Service serv;
            // Without -s the names are unset on every configured service, stopping at the first
            // failing service.
            if (!m_cmdline.isOptionSet('s'))
            {
                String[] servNameArray = m_opsConfig.enumerateServices();
                for (int s=0; s < servNameArray.length; ++s) {
                    try {
                        // The configuration is passed to the service only while the lock is held.
                        // Without the lock, the two-argument constructor is used.
                        serv = bLocked ? new Service(servNameArray[s], m_ops, m_opsConfig) : new Service(servNameArray[s], m_ops);
                        serv.unsetEnv(nameArray);
                    } catch (ServiceException e) {
                        throw new FrameworkException(e.getMessage());
                    }
                }
            }
            else
            {
                String servName = m_cmdline.getOptionVal('s');
                try {
                    serv = bLocked ? new Service(servName, m_ops, m_opsConfig) : new Service(servName, m_ops);
                    serv.unsetEnv(nameArray);
                } catch (ServiceException e) {
                    throw new FrameworkException(e.getMessage());
                }
            }
        } finally {
            // The lock is released only if it was acquired, and this runs even when a
            // ServiceException is rethrown.
            if (bLocked) { releaseLock(lockName); }
        }
    }

    /**
     * Executes actions for the node applications on the requested node
     *
     * @exception FrameworkException      thrown if any part of the operation
     *                                    fails.
     */
    public void executeNodeApps() throws FrameworkException {
        String nodeName = m_cmdline.getOptionVal('n');
        // The NodeApps object is created outside the try, so any exception from its constructor is
        // not converted here.
        NodeApps nodeApps = new NodeApps(nodeName);

        Vector names = new Vector();
        list2Vector(m_cmdline.getOptionVal('t'), names);
        String[] nameArray = new String[names.size()];
        names.copyInto(nameArray);

        for (int i=0; i < nameArray.length; i++) {
            try {
                // The first failing name aborts the remaining ones.
                nodeApps.unsetEnv(nameArray[i]);
            } catch (NodeException e) {
                throw new FrameworkException(e.getMessage());
            }
        }
    }
}
