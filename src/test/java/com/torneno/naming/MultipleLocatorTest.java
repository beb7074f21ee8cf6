/*
 * Tests MultipleLocator, which maps engine ids to numbered servers: routing an id to its server's
 * service, seeing servers added to the config, the static id arithmetic, and splitting ids by
 * server and putting per-server results back in input order. setUp writes a two-server config
 * before building the locator with 4 as its last argument.
 */
package com.torneno.naming;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torneno.naming.MultipleLocator.IdEntry;
import com.torneno.services.ContextSensitiveService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ResultList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultipleLocatorTest {

    /**
     * Their top two of 32 bits give the server, as in the arithmetic of oneServerTakesEveryId:
     * 0x40000001 has 01 there and 2 has 00.
     */
    private static final Long A = 0x40000001L; // server 1
    private static final Long B = 2L; // server 0
    private static final Long C = 0x40000003L; // server 1

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MultipleLocator<ContextSensitiveService> locator;

    @Before
    public void setUp() throws Exception {
        writeServers(2);
        locator = new MultipleLocator<ContextSensitiveService>(new ServiceConnections("process-execution"),
                "process-execution-service", 4);
    }

    /** Writes and selects a config of that many execution servers, each with its service. */
    private void writeServers(int count) throws Exception {
        // Server i gets connection process-execution<i>, marked multiple, on port 5500 + i, and
        // service process-execution-service<i> on it, so index i matches the server id the locator
        // uses; two servers give ports 5500 and 5501.
        StringBuilder connections = new StringBuilder("<connections>");
        StringBuilder services = new StringBuilder("<services>");
        for (int i = 0; i < count; i++) {
            connections.append("<connection id=\"process-execution").append(i)
                    .append("\" multiple=\"true\"><server host=\"127.0.0.1\" port=\"").append(5500 + i).append("\"/></connection>");
            services.append("<service name=\"process-execution-service").append(i)
                    .append("\" type=\"com.torneno.suiteapi.process.ProcessExecutionService\" connection=\"process-execution")
                    .append(i).append("\"/>");
        }
        Configs.useSuiteConfig(Configs.write(folder.getRoot(), "c.xml", connections + "</connections>"),
                Configs.write(folder.getRoot(), "s.xml", services + "</services>"));
    }

    @Test
    public void routesIdsToTheirServers() throws Exception {
        // getServiceForId(A) returns the very object getService(1) gave, and a null id goes to
        // server 0.
        assertEquals(1, locator.getServerId(A));
        ContextSensitiveService server1 = locator.getService(1);
        assertTrue(server1.toString().startsWith("process-execution-service1 on process-execution1"));
        assertSame(server1, locator.getServiceForId(A));
        assertSame(locator.getService(0), locator.getServiceForId(null));

        // The existing locator finds a third server written afterwards; server 3 is then past the
        // count and fails with IllegalArgumentException.
        writeServers(3);
        assertTrue(locator.getService(2).toString().startsWith("process-execution-service2 "));
        assertEquals(3, locator.getNumServers());
        try {
            locator.getService(3);
            fail("server 3 found");
        } catch (IllegalArgumentException e) {
            assertEquals("ServerId <3> greater than available <3> number of servers", e.getMessage());
        }

        assertEquals(Arrays.asList(locator.getService(0), server1, locator.getService(2)),
                new ArrayList<ContextSensitiveService>(locator.getServices()));
        assertEquals(3, locator.getServicesMap().size());
        assertSame(server1, locator.getServicesMap().get(1));
        assertTrue(locator.getServices().contains(locator.getRandomService()));
        Map.Entry<Integer, ContextSensitiveService> entry = locator.getRandomServiceEntry();
        assertSame(locator.getService(entry.getKey()), entry.getValue());

        assertArrayEquals(new String[] {"process-execution0", "process-execution1", "process-execution2"},
                locator.getConnectionNames());
        assertEquals(5501, locator.getConnectionInfo("process-execution1")[0].getPort());
        assertEquals(3, locator.getConnections().length);

        locator.setServiceContext(new ServiceContext("dave"));
        assertNotNull(locator.getServiceContext().getLocale());
        assertNotNull(locator.getServiceContext().getTimeZone());
        assertTrue(locator.getService(0).toString().endsWith(" for dave"));
    }

    @Test
    public void oneServerTakesEveryId() throws Exception {
        // With 1 as the last argument every id goes to server 0, even 0x40000005, which with two
        // bits would go to server 1.
        MultipleLocator<ContextSensitiveService> single = new MultipleLocator<ContextSensitiveService>(
                new ServiceConnections(Configs.CONNECTIONS, Configs.SERVICES, "process-execution"),
                "process-execution-service", 1);
        assertEquals(0, single.getServerId(5L));
        assertTrue(single.getServiceForId(0x40000005L).toString().startsWith("process-execution-service0 "));
        // With 0 bits the whole id is local; with 2, 0x40000005 splits into server 1 and local id
        // 5, and 0xC0000000 gives server 3.
        assertEquals(0x40000005, MultipleLocator.getEngineLocalId(0x40000005, 0));
        assertEquals(1, MultipleLocator.getServerId(0x40000005, 2));
        assertEquals(5, MultipleLocator.getEngineLocalId(0x40000005, 2));
        assertEquals(3, MultipleLocator.getServerId(0xC0000000, 2));
    }

    @Test
    public void splitsIdsByServerAndKeepsTheirPositions() {
        // Each server's array keeps input order, and each entry keeps its input index: C, the
        // third id, sits second in server 1's array with index 2.
        IdEntry[][] split = locator.splitByServerId(new Long[] {A, B, C});
        assertArrayEquals(new Long[] {B}, locator.entriesToLongs(split[0]));
        assertArrayEquals(new Long[] {A, C}, locator.entriesToLongs(split[1]));
        assertEquals(2, split[1][1].getIndex());
        assertArrayEquals(new Long[][] {{B}, {A, C}}, locator.splitByServerIdIntoLongs(new Long[] {A, B, C}));
        // A null id lands in server 0's array with its null kept; 0xC0000000 points at server 3
        // and is rejected, 3221225472 being the same id in decimal.
        assertNull(locator.splitByServerId(new Long[] {null})[0][0].getId());
        try {
            locator.splitByServerId(new Long[] {0xC0000000L});
            fail("server 3 accepted");
        } catch (IllegalArgumentException e) {
            assertEquals("Invalid ServerId 3 for id 3221225472", e.getMessage());
        }
    }

    @Test
    public void recombinesResultsInInputOrder() {
        IdEntry[][] split = locator.splitByServerId(new Long[] {A, B, C});
        // recombine places results by each entry's index: server 0's b goes to position 1, server
        // 1's a and c to 0 and 2, in an array of the given class.
        Object[] combined = locator.recombine(split, new Object[][] {{"b"}, {"a", "c"}}, String.class);
        assertArrayEquals(new String[] {"a", "b", "c"}, combined);
        assertEquals(String[].class, combined.getClass());

        ResultList plain = results(new Integer[] {0, 1}, "x", "y");
        ResultList shared = results(new Integer[] {0, 0}, "w");
        // Codes and results are joined in server order with the null list skipped; shared has two
        // codes but one result, and its w appears once per code.
        ResultList combinedList = locator.recombineResultList(new ResultList[] {plain, null, shared});
        assertArrayEquals(new Integer[] {0, 1, 0, 0}, combinedList.getResultCodes());
        assertArrayEquals(new Object[] {"x", "y", "w", "w"}, combinedList.getResults());

        // Codes return to input order, A's 1 at 0, then B's 0 and C's 0, but results stay compact:
        // A with code 1 gets none, leaving rb for B then rc for C.
        ResultList compact = locator.recombineCompactResultList(
                new ResultList[] {results(new Integer[] {0}, "rb"), results(new Integer[] {1, 0}, "rc")}, split, 0);
        assertArrayEquals(new Integer[] {1, 0, 0}, compact.getResultCodes());
        assertArrayEquals(new Object[] {"rb", "rc"}, compact.getResults());
    }

    private static ResultList results(Integer[] codes, Object... results) {
        ResultList list = new ResultList();
        list.setResultCodes(codes);
        list.setResults(results);
        return list;
    }
}
