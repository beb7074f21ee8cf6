/*
 * Builds and holds a connection manager and a service manager from two configuration strings, by
 * default read from the suite configuration. A non-null managing prefix restricts them.
 * Connections whose names lack the prefix are removed, and each kept connection that is not
 * multiple is replaced by a multiple copy whose id ends in 0. Callers acquire and release
 * services, read server info, block until connection pools report ready, and refresh both managers
 * from the current suite configuration. refreshConfiguration and getNumberOfConnections are what
 * MultipleLocator relies on.
 */
package com.torneno.naming;

import com.torneno.kougar.driver.ConnectionManager;
import com.torneno.kougar.driver.ConnectionManagerConfigurator;
import com.torneno.kougar.driver.KougarConnection;
import com.torneno.kougar.driver.KougarConnectionConfiguration;
import com.torneno.kougar.mapper.Mapper;
import com.torneno.kougar.mapper.ServerInfo;
import com.torneno.services.ReleasableService;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceManager;
import com.torneno.services.ServiceManagerConfigurator;
import com.torneno.services.exceptions.ServiceException;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.ServiceLocatorException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class ServiceConnections {
    private final static Logger LOG = Logger.getLogger(ServiceConnections.class);

    // Delay while waiting for servers to come online
    private static final long SMALL_WAIT_FOR_SERVER_MS = 100L;

    // Default configuration
    private static final String DEFAULT_MANAGING = null;

    protected ConnectionManager connectionManager;
    protected ServiceManager serviceManager;
    /**
     * Prefix of connection names to keep; null turns the restriction off entirely.
     */
    protected String managing;

    public ServiceConnections() throws ServiceLocatorException {
        this(DEFAULT_MANAGING);
    }

    public ServiceConnections(String managing) throws ServiceLocatorException {
        // Both configuration strings come from the suite configuration held by
        // ConfigurationFactory.
        this(((SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class)).getKougarConfig(),
                ((SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class)).getServiceConfig(), managing);
    }

    public ServiceConnections(String kougarConfig, String serviceConfig) throws ServiceLocatorException {
        this(kougarConfig, serviceConfig, DEFAULT_MANAGING);
    }

    public ServiceConnections(String kougarConfig, String serviceConfig, String managing) throws ServiceLocatorException {
        initialize(kougarConfig, serviceConfig, managing);
    }

    public ServiceConnections(ConnectionManager connectionManager, ServiceManager serviceManager) {
        this(connectionManager, serviceManager, DEFAULT_MANAGING);
    }

    /**
     * Stores the given managers as they are; no managing restriction is applied to them.
     */
    public ServiceConnections(ConnectionManager connectionManager, ServiceManager serviceManager, String managing) {
        this.connectionManager = connectionManager;
        this.serviceManager = serviceManager;
        this.managing = managing;
    }

    /**
     * Returns null instead of throwing, so callers must check the result.
     */
    public static ServiceConnections create(String managing) {
        try {
            return new ServiceConnections(managing);
        } catch (ServiceLocatorException e) {
            LOG.error("Could not initialize ServiceConnections managing '" + managing + "': returning null", e);
            return null;
        }
    }

    /**
     * The connection manager is created and restricted before the service manager is built on it,
     * so services are set up against the kept connections only. When restrictServiceManager
     * reports true, the service configuration is applied again. Each parse, read or class-loading
     * failure maps to its own ServiceLocatorException error code.
     */
    public void initialize(String kougarConfig, String serviceConfig, String managing) throws ServiceLocatorException {
        try {
            this.managing = managing;
            connectionManager = ConnectionManagerConfigurator.create(kougarConfig, true);
            restrictConnectionManager();
            serviceManager = ServiceManagerConfigurator.create(serviceConfig, true, connectionManager);
            if (serviceManager.restrictServiceManager(managing)) {
                ServiceManagerConfigurator.update(serviceManager, serviceConfig, true);
            }
        } catch (SAXException e) {
            throw new ServiceLocatorException(ErrorCode.SERVICE_LOCATOR_INITIALIZATION_ERROR_SAX);
        } catch (IOException e) {
            throw new ServiceLocatorException(ErrorCode.SERVICE_LOCATOR_INITIALIZATION_ERROR_IO);
        } catch (ClassNotFoundException e) {
            throw new ServiceLocatorException(ErrorCode.SERVICE_LOCATOR_INITIALIZATION_ERROR_CLASS);
        }
    }

    /**
     * Only the create path applies the managing restriction here, while refreshConfiguration
     * restricts again after every update.
     */
    public ConnectionManager updateConnections(String kougarConfig) {
        if (connectionManager != null) {
            ConnectionManagerConfigurator.update(connectionManager, kougarConfig, true);
        } else {
            connectionManager = ConnectionManagerConfigurator.create(kougarConfig, true);
            restrictConnectionManager();
        }
        return connectionManager;
    }

    /**
     * Builds on the current connection manager, so with no connection manager yet it is created
     * against null.
     */
    public ServiceManager updateServices(String serviceConfig) throws ClassNotFoundException, SAXException, IOException {
        if (serviceManager != null) {
            ServiceManagerConfigurator.update(serviceManager, serviceConfig, true);
        } else {
            serviceManager = ServiceManagerConfigurator.create(serviceConfig, true, connectionManager);
            if (serviceManager.restrictServiceManager(managing)) {
                ServiceManagerConfigurator.update(serviceManager, serviceConfig, true);
            }
        }
        return serviceManager;
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public ServiceManager getServiceManager() {
        return serviceManager;
    }

    public Object getService(ServiceContext sc, String serviceName) throws ServiceException {
        return this.serviceManager.acquire(serviceName, sc);
    }

    public void release(ReleasableService service) throws ServiceException {
        serviceManager.release(service);
    }

    public ServerInfo[] serverInfo(String connectionName) {
        return Mapper.getServerInfo(connectionManager.getConnection(connectionName));
    }

    public void reactivate(String connectionName, String host, int port) {
        connectionManager.reactivateServer(connectionName, host, port);
    }

    /**
     * Blocks in Mapper.waitForServer for the named connection only.
     */
    public void waitFor(String connectionName) {
        KougarConnection connection = connectionManager.getConnection(connectionName);
        Mapper.waitForServer(connection);
    }

    public void waitFor() {
        waitFor(new KougarConnection[] {});
    }

    /**
     * Waits on every configured connection plus the extras; an extra already configured is listed
     * twice and both copies drop out once ready.
     */
    public void waitFor(KougarConnection[] additionalConnections) {
        // First wait for the (configured names) at startup
        List<KougarConnection> unconfirmed = new ArrayList<KougarConnection>();
        KougarConnection[] connections = connectionManager.getConnections();
        for (KougarConnection connection : connections) {
            unconfirmed.add(connection);
        }
        for (KougarConnection connection : additionalConnections) {
            unconfirmed.add(connection);
        }
        waitForServers(unconfirmed);
    }

    /**
     * Polls every SMALL_WAIT_FOR_SERVER_MS until every connection reports ready pools or the thread
     * is interrupted. There is no timeout, and the pending connections are logged on each round.
     */
    private static void waitForServers(List<KougarConnection> unconfirmed) {
        while (unconfirmed.size() > 0) {
            Iterator<KougarConnection> unconfirmedIterator = unconfirmed.iterator();

            // Remove the connected server - use iterator to remove the entry from the list.
            while (unconfirmedIterator.hasNext()) {
                KougarConnection connection = unconfirmedIterator.next();
                if (connection.poolsReady()) {
                    unconfirmedIterator.remove();
                }
            }

            int remain = unconfirmed.size();
            if (remain > 0) {
                StringBuilder list = new StringBuilder();
                for (KougarConnection connection : unconfirmed) {
                    list.append(connection);
                    list.append(' ');
                }
                LOG.warn("Waiting for " + remain + " servers (" + list.toString() + ")...");
                try {
                    Thread.sleep(SMALL_WAIT_FOR_SERVER_MS);
                } catch (InterruptedException e) {
                    // Stop waiting and keep the interrupt for the caller.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /**
     * Live count, read by MultipleLocator as its number of servers.
     */
    public int getNumberOfConnections() {
        return connectionManager.getNumConnections();
    }

    public String getManaging() {
        return managing;
    }

    /**
     * Synchronized so that concurrent refreshes from several locators run one at a time.
     * Connections are reconfigured and restricted before services; a parse or read failure is
     * logged and stops the service step, while ClassNotFoundException reaches the caller.
     */
    public synchronized void refreshConfiguration() throws ClassNotFoundException {
        try {
            reconfigureConnectionManager();
            reconfigureServiceManager();
        } catch (IOException e) {
            LOG.error("Could not refreshConfiguration", e);
        } catch (SAXException e) {
            LOG.error("Could not refreshConfiguration", e);
        }
    }

    private void reconfigureConnectionManager() throws SAXException, IOException, ClassNotFoundException {
        SuiteConfiguration config = (SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
        ConnectionManagerConfigurator.update(getConnectionManager(), config.getKougarConfig(), true);
        restrictConnectionManager();
    }

    /**
     * With managing "svc", a connection "other" is removed, and a single connection "svc" is
     * replaced by a multiple connection "svc0" built from a clone of its configuration. The old
     * entry is removed by its configuration id, which is taken to equal its name. If cloning
     * fails, the connection is logged and left unchanged.
     */
    private void restrictConnectionManager() {
        if (managing == null) {
            return;
        }

        // The names are read once before the loop, so removing and adding entries does not affect
        // which names are visited.
        String[] connectionNames = connectionManager.getConnectionNames();
        for (String connectionName : connectionNames) {
            KougarConnection connection = connectionManager.getConnection(connectionName);

            if (!connectionName.startsWith(managing)) {
                connectionManager.remove(connectionName);
            } else if (!connection.isMultiple()) {
                try {
                    KougarConnectionConfiguration config = (KougarConnectionConfiguration) connection.getConfiguration()
                            .clone();
                    connectionManager.remove(config.getId());
                    config.setId(config.getId() + "0");
                    config.setMultiple(true);
                    connection = new KougarConnection(config);
                    connectionManager.put(config.getId(), connection);
                } catch (CloneNotSupportedException e) {
                    LOG.error("KougarConnectionConfiguration did not support clone", e);
                }
            }
        }
    }

    /**
     * Reads the suite configuration afresh, so edits made since startup are applied.
     */
    private void reconfigureServiceManager() throws SAXException, IOException, ClassNotFoundException {
        SuiteConfiguration config = (SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
        ServiceManagerConfigurator.update(getServiceManager(), config.getServiceConfig(), true);
    }

}
