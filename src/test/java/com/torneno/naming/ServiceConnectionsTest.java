package com.torneno.naming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torneno.kougar.mapper.ServerInfo;
import com.torneno.services.ReleasableService;
import com.torneno.services.ServiceContext;
import com.torneno.services.exceptions.ServiceException;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

import javax.naming.NameClassPair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServiceConnectionsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String connections(String... connections) {
        return "<connections>" + String.join("", connections) + "</connections>";
    }

    private static String connection(String id, int... ports) {
        StringBuilder servers = new StringBuilder();
        for (int port : ports) {
            servers.append("<server host=\"127.0.0.1\" port=\"").append(port).append("\"/>");
        }
        return "<connection id=\"" + id + "\">" + servers + "</connection>";
    }

    @Test
    public void managingPrefixRestrictsConnectionsAndServices() throws Exception {
        // Without a prefix all four connections load and calendar-service resolves; with
        // process-analytics only process-analytics0, marked multiple, and one service remain, so
        // calendar-service gives null.
        ServiceConnections all = new ServiceConnections(Configs.CONNECTIONS, Configs.SERVICES);
        assertEquals(4, all.getNumberOfConnections());
        assertNotNull(all.getService(null, "calendar-service"));

        ServiceConnections analytics = new ServiceConnections(Configs.CONNECTIONS, Configs.SERVICES, "process-analytics");
        assertArrayEquals(new String[] {"process-analytics0"}, analytics.getConnectionManager().getConnectionNames());
        assertTrue(analytics.getConnectionManager().getConnection("process-analytics0").isMultiple());
        assertNull(analytics.getService(null, "calendar-service"));
        List<NameClassPair> services = Collections.list(analytics.getServiceManager().list());
        assertEquals(1, services.size());
        assertEquals("process-analytics2-service0", services.get(0).getName());
    }

    @Test
    public void servicesAreAcquiredAndReleased() throws Exception {
        ServiceConnections sc = new ServiceConnections(Configs.CONNECTIONS, Configs.SERVICES);
        // The user in the context reaches the service, shown by the for alice ending.
        Object service = sc.getService(new ServiceContext("alice"), "content-service");
        assertEquals("content-service on content for alice", service.toString());
        sc.release((ReleasableService) service);
        try {
            sc.release((ReleasableService) service);
            fail("released twice");
        } catch (ServiceException e) {
            // only services still handed out can be released
        }
    }

    @Test
    public void updatesAndRefreshPickUpChangedFiles() throws Exception {
        String connectionFile = Configs.write(folder.getRoot(), "c.xml", connections(connection("content", 5400)));
        String serviceFile = Configs.write(folder.getRoot(), "s.xml", "<services/>");
        Configs.useSuiteConfig(connectionFile, serviceFile);
        // The no-argument constructor reads the files named by the suite properties, here one
        // connection and no services.
        ServiceConnections sc = new ServiceConnections();
        assertNull(sc.getService(null, "content-service"));

        // The update methods load the test files into the same instance, adding the full four
        // connections and their services.
        sc.updateConnections(Configs.CONNECTIONS);
        sc.updateServices(Configs.SERVICES);
        assertEquals(4, sc.getNumberOfConnections());
        assertNotNull(sc.getService(null, "calendar-service"));

        assertEquals(1, sc.serverInfo("content").length);
        // After c.xml is rewritten with a second port, refreshConfiguration gives content two
        // servers, the new one on 5410.
        Configs.write(folder.getRoot(), "c.xml", connections(connection("content", 5400, 5410)));
        sc.refreshConfiguration();
        ServerInfo[] servers = sc.serverInfo("content");
        assertEquals(2, servers.length);
        assertEquals(5410, servers[1].getPort());
    }

    /**
     * The timeout fails the test rather than letting a waitFor that never returns hang the run.
     */
    @Test(timeout = 20000)
    public void waitsForServersAndReactivatesThem() throws Exception {
        ServiceConnections sc;
        int port;
        try (ServerSocket engine = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            port = engine.getLocalPort();
            sc = new ServiceConnections(Configs.write(folder.getRoot(), "c.xml", connections(connection("engine", port))),
                    Configs.SERVICES);
            sc.waitFor("engine");
            sc.waitFor();
            assertTrue(sc.serverInfo("engine")[0].isActive());
        }
        // Once the try block closes the socket, the pools are not ready and the server is
        // inactive; reactivate with the same host and port marks it active again.
        assertFalse(sc.getConnectionManager().getConnection("engine").poolsReady());
        assertFalse(sc.serverInfo("engine")[0].isActive());
        sc.reactivate("engine", "127.0.0.1", port);
        assertTrue(sc.serverInfo("engine")[0].isActive());
    }

    @Test
    public void sharedSetsAreRestricted() {
        // Multiple's sets read the suite config, so the properties are set first; each keeps only
        // the connections under its own prefix.
        Configs.useSuiteConfig(Configs.CONNECTIONS, Configs.SERVICES);
        assertEquals("process-execution", Multiple.EXECUTION.getManaging());
        assertArrayEquals(new String[] {"process-execution0"}, Multiple.EXECUTION.getConnectionManager().getConnectionNames());
        assertArrayEquals(new String[] {"process-analytics0"}, Multiple.ANALYTICS.getConnectionManager().getConnectionNames());
    }
}
