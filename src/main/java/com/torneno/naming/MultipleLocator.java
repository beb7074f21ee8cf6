/*
 * Routes work for ids spread over several numbered servers, where the top bits of each id pick the
 * server. The constructor works out how many top bits that takes from the maximum server count.
 * Services are acquired on demand by the name base name plus server number, then cached by server
 * number. Each cached or new service is handed the current context before it is returned. The
 * split helpers bucket an id array per server and remember each id's position, so that per-server
 * answers can be put back in input order by the recombine helpers. The server count is read from
 * the shared ServiceConnections each time and can grow after a configuration refresh.
 */
package com.torneno.naming;

import com.torneno.kougar.driver.KougarConnection;
import com.torneno.kougar.mapper.Mapper;
import com.torneno.kougar.mapper.ServerInfo;
import com.torneno.services.ContextSensitiveService;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.ResultList;

import java.lang.reflect.Array;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MultipleLocator<SERVICE extends ContextSensitiveService> implements ContextSensitiveService {
    private static final Logger LOG = Logger.getLogger(MultipleLocator.class);

    /**
     * Cache of acquired services keyed by server number; LinkedHashMap keeps acquisition order, so
     * iteration is not necessarily in server-number order.
     */
    private final Map<Integer, SERVICE> indexedServices;
    private ServiceConnections serviceConnections;
    protected ServiceContext serviceContext;

    private int numberOfSignificantBits;
    private String baseName;

    /**
     * Starts at 0 and is compared with the live connection count to decide whether getServices and
     * getServicesMap return the cache as it stands.
     */
    private transient int numConnections = 0;

    public MultipleLocator(ServiceConnections serviceConnections, String baseName, int maximumServerCount) {
        // Bits needed to hold any server number below the maximum: 4 servers gives bitLength(3) =
        // 2, 5 gives bitLength(4) = 3, and 1 or fewer gives 0, so every id maps to server 0.
        this.numberOfSignificantBits = maximumServerCount > 0 ? new BigInteger(String.valueOf(maximumServerCount - 1)).bitLength() : 0;
        this.indexedServices = new LinkedHashMap<Integer, SERVICE>();

        this.serviceConnections = serviceConnections;
        this.baseName = baseName;
    }

    // The server id is held in the top numberOfSignificantBits bits of the complex id
    public static int getServerId(int complexId, int numberOfSignificantBits) {
        // Server id is the top numberOfSignificantBits bits, read unsigned so a set sign bit never
        // gives a negative id. With 2 bits, 0x40000005 gives server 1 and 0xC0000000 gives server
        // 3. Shifted as a long, so 0 bits give server 0.
        return (int) ((complexId & 0xFFFFFFFFL) >>> (32 - numberOfSignificantBits));
    }

    public static int getEngineLocalId(int complexId, int numberOfSignificantBits) {
        // Masks off the server bits and keeps the low 32 - numberOfSignificantBits bits. With 2
        // bits, 0x40000005 gives 5. Masked as a long, so 0 bits keep the whole id.
        return (int) (complexId & ((1L << (32 - numberOfSignificantBits)) - 1));
    }

    private int getServerId(int complexId) {
        return getServerId(complexId, numberOfSignificantBits);
    }

    /**
     * Only the low 32 bits of the Long are read, so 0x1_40000005L is treated like 0x40000005. A
     * null id maps to server 0.
     */
    public int getServerId(Long complexId) {
        return complexId != null ? getServerId(complexId.intValue()) : 0;
    }

    /**
     * Returns the service for one server number, refreshing the configuration first when the
     * number is at or past the current connection count. A refresh failure is only logged, and the
     * range check below then decides. A number still out of range, a negative number, or a name
     * the service manager cannot resolve ends in IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    private SERVICE checkAndAddServer(int serverId) {
        try {
            // Servers added to the configuration are picked up only here, lazily, the first time
            // an id points past the known count.
            if (serverId >= getNumServers()) {
                serviceConnections.refreshConfiguration();
            }
        } catch (Exception e) {
            LOG.warn("Exception received when refreshing configuration: ",e);
        }
        SERVICE acquiredService = indexedServices.get(serverId);
        if (acquiredService != null) {
           // Cached services are given the locator's current context on every fetch, so a context
           // set after acquisition still reaches them.
           acquiredService.setServiceContext(serviceContext);
           return acquiredService;
        }
        if (serverId < getNumServers() && serverId >= 0) {
            String serviceName = getServiceName(serverId);
            acquiredService = (SERVICE) serviceConnections.getServiceManager().acquire(serviceName,serviceContext);

            if (acquiredService == null) {
                LOG.error("Could not find Service with Name <" + getServiceName(serverId)
                        + "> in the current configuration.");
                throw new IllegalArgumentException("ServerId <" + serverId + "> greater than available <"
                        + getNumServers() + "> number of servers");
            }

            // Cached before the context is set; later calls for this number skip acquisition
            // entirely.
            indexedServices.put(serverId, acquiredService);
            acquiredService.setServiceContext(serviceContext);
            return acquiredService;
        }
        LOG.error("Could not find Service with Name <" + getServiceName(serverId) + "> in the current configuration.");
        throw new IllegalArgumentException("ServerId <" + serverId + "> greater than available <" + getNumServers()
                + "> number of servers");
    }

    public SERVICE getService(int serverId) {
        return checkAndAddServer(serverId);
    }

    protected SERVICE getServiceForId(Long id) {
        int serverId = this.getServerId(id);
        return this.getService(serverId);
    }

    /**
     * When the connection count differs from numConnections, each server from 0 to count-1 is
     * fetched, which fills the cache, and a new list in server order is returned. Otherwise the
     * map's live values view is returned, in acquisition order.
     */
    public Collection<SERVICE> getServices() {
        int numConn = serviceConnections.getNumberOfConnections();

        if (this.numConnections == numConn) {
            return this.indexedServices.values();
        }

        List<SERVICE> services = new ArrayList<SERVICE>(numConn);
        for (int i = 0; i < numConn; i++) {
            services.add(getService(i));
        }

        return services;
    }

    /**
     * Same check as getServices, but always returns the cache map itself, so callers see and can
     * change the shared map.
     */
    public Map<Integer, SERVICE> getServicesMap() {
        int numConn = serviceConnections.getNumberOfConnections();

        if (this.numConnections == numConn) {
            return this.indexedServices;
        }

        for (int i = 0; i < numConn; i++) {
            this.checkAndAddServer(i);
        }

        return this.indexedServices;
    }

    protected SERVICE getRandomService() {
        double percent = Math.random();
        // Math.random is in [0, 1), so with 3 servers a draw of 0.7 gives 2 and the number stays
        // within 0 to 2. With no servers the number is 0 and the fetch fails with
        // IllegalArgumentException.
        int serverId = (int) (getNumServers() * percent);
        return getService(serverId);
    }

    protected Map.Entry<Integer, SERVICE> getRandomServiceEntry() {
        double percent = Math.random();
        int serverId = (int) (getNumServers() * percent);
        final SERVICE service = getService(serverId);
        // Read-only pair of the chosen number and its service; setValue throws
        // UnsupportedOperationException.
        return new Map.Entry<Integer, SERVICE>() {
            final Integer key = serverId;
            SERVICE value = service;

            @Override
            public Integer getKey() {
                return key;
            }

            @Override
            public SERVICE getValue() {
                return value;
            }

            @Override
            public SERVICE setValue(SERVICE value) {
                throw new UnsupportedOperationException("setValue not implemented");
            }

        };
    }

    protected IdEntry[][] splitByServerId(Long[] ids) {
        return splitByServerId(ids, false);
    }

    /**
     * Buckets ids by server, one bucket per current connection, keeping input order inside each
     * bucket and each id's input position. With 2 bits and 2 servers, [0x40000001, 0x2,
     * 0x40000003] gives bucket 0 = [(0x2, 1)] and bucket 1 = [(0x40000001, 0), (0x40000003, 2)]. A
     * null array gives all-empty buckets only when allowNullArray is set.
     */
    private IdEntry[][] splitByServerId(Long[] ids, boolean allowNullArray) {
        if (!allowNullArray && ids == null) {
            throw new NullPointerException();
        }
        int maximumServerCount = getNumServers();

        @SuppressWarnings("unchecked")
        List<IdEntry>[] lists = new List[maximumServerCount];

        for (int i = 0; i < maximumServerCount; i++) {
            lists[i] = new ArrayList<IdEntry>();
        }

        if (ids != null) {
            for (int i = 0; i < ids.length;) {
                Long nextLongId = ids[i];
                // A null id is sent to server 0 and kept as null in its entry, so its position
                // still takes part in recombining.
                int serverId = 0;
                if (nextLongId != null) {
                    serverId = getServerId(nextLongId.intValue());
                }

                try {
                    lists[serverId].add(new IdEntry(nextLongId, i));
                    i++;
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new IllegalArgumentException("Invalid ServerId " + serverId + " for id " + nextLongId);
                }
            }
        }

        IdEntry[][] entryArrays = new IdEntry[maximumServerCount][];

        for (int i = 0; i < maximumServerCount; i++) {
            List<IdEntry> nextList = lists[i];
            int listSize = nextList.size();
            IdEntry[] nextArray = new IdEntry[listSize];
            for (int j = 0; j < listSize; j++) {
                nextArray[j] = nextList.get(j);
            }
            entryArrays[i] = nextArray;
        }
        return entryArrays;
    }

    protected Long[][] splitByServerIdIntoLongs(Long[] ids) {
        return splitByServerIdIntoLongs(ids, false);
    }

    /**
     * Same bucketing as splitByServerId but keeps only the ids, so results cannot be put back by
     * position from this output.
     */
    private Long[][] splitByServerIdIntoLongs(Long[] ids, boolean allowNullArray) {
        if (!allowNullArray && ids == null) {
            throw new NullPointerException();
        }
        int maximumServerCount = getNumServers();

        @SuppressWarnings("unchecked")
        List<Long>[] lists = new List[maximumServerCount];

        for (int i = 0; i < maximumServerCount; i++) {
            lists[i] = new ArrayList<Long>();
        }

        if (ids != null) {
            for (int i = 0; i < ids.length;) {
                Long nextLongId = ids[i];

                // A null element is not sent to server 0 here: intValue on it throws
                // NullPointerException.
                int nextId = ids[i].intValue();

                int serverId = getServerId(nextId);
                try {
                    lists[serverId].add(nextLongId);
                    i++;
                } catch (ArrayIndexOutOfBoundsException e) {
                    throw new IllegalArgumentException("Invalid ServerId " + serverId + " for id " + nextLongId);
                }

            }
        }

        Long[][] longArrays = new Long[maximumServerCount][];

        for (int i = 0; i < maximumServerCount; i++) {
            List<Long> nextList = lists[i];
            int listSize = nextList.size();
            Long[] nextArray = new Long[listSize];
            for (int j = 0; j < listSize; j++) {
                nextArray[j] = nextList.get(j);
            }
            longArrays[i] = nextArray;
        }
        return longArrays;
    }

    /**
     * Writes results[i][j] to the input position held in entries[i][j], so each server's results
     * must line up with its bucket. The output has the element type cls and a length equal to the
     * total result count. With buckets [[(a,1)],[(b,0),(c,2)]] and results [[x],[y,z]], the output
     * is [y, x, z]. A null server row leaves its positions null.
     */
    protected Object[] recombine(IdEntry[][] entries, Object[][] results, Class<?> cls) {
        if (results == null) {
            return null;
        }

        int numArrays = results.length;

        int numCells = getLinearSize(results);

        Object[] combined = null;
        if (numCells > 0) {
            combined = (Object[]) Array.newInstance(cls, numCells);
            for (int i = 0; i < numArrays; i++) {
                Object[] nextResults = results[i];

                if (nextResults != null) {
                    int numResults = nextResults.length;
                    for (int j = 0; j < numResults; j++) {
                        int index = entries[i][j].getIndex();
                        combined[index] = nextResults[j];
                    }
                }
            }
            return combined;
        }
        // No results gives an empty array of cls, not null.
        return (Object[]) Array.newInstance(cls, numCells);
    }

    /**
     * Joins codes in server order, not input order, giving one result per code. When a server's
     * results match its codes in number they pair by index. Otherwise its first result is repeated
     * for every code, and no results gives null. Codes [1,2] with results [r] give results [r, r].
     */
    protected ResultList recombineResultList(ResultList[] results) {
        if (results == null) {
            return null;
        }

        int numResultLists = results.length;

        ResultList combined = new ResultList();

        ArrayList<Integer> combinedCodes = new ArrayList<Integer>();
        ArrayList<Object> combinedResults = new ArrayList<Object>();

        for (int i = 0; i < numResultLists; i++) {
            if (results[i] != null) {
                Integer[] currCodes = results[i].getResultCodes();
                Object[] currResults = results[i].getResults();

                if (currCodes != null) {
                    int numCodes = currCodes.length;
                    for (int j = 0; j < numCodes; j++) {
                        combinedCodes.add(currCodes[j]);
                        if (currResults != null && currResults.length != 0) {
                            if (numCodes == currResults.length) {
                                combinedResults.add(currResults[j]);
                            } else {
                                combinedResults.add(currResults[0]);
                            }
                        } else {
                            combinedResults.add(null);
                        }
                    }
                }
            }
        }
        combined.setResultCodes(combinedCodes.toArray(new Integer[0]));
        combined.setResults(combinedResults.toArray());
        return combined;
    }

    /**
     * Puts each server's codes back at input positions, but reads a server result only for codes
     * listed in codesWithResult, stepping through that server's compact results in order. With
     * entries [[0,2],[1]], codes [[OK,MISS],[OK]], results [[a],[b]] and OK as the code with a
     * result, the codes become [OK,OK,MISS] and the results [a,b].
     */
    protected ResultList recombineCompactResultList(ResultList[] results, IdEntry[][] entriesByServer, Integer... codesWithResult) {
        int num = 0;
        for (IdEntry[] entries : entriesByServer) {
            if (entries != null) {
                num += entries.length;
            }
        }

        Integer[] combinedCodes = new Integer[num];
        Object[] combinedResults = new Object[num];

        for (int i = 0; i < results.length; i++) {
            if (results[i] != null) {
                Integer[] serverCodes = results[i].getResultCodes();
                Object[] serverResults = results[i].getResults();
                int resultIdx = 0;
                for (int j = 0; j < entriesByServer[i].length; j++) {
                    int idx = entriesByServer[i][j].getIndex();
                    combinedCodes[idx] = serverCodes[j];

                    boolean hasResult = false;
                    for (int k = 0; k < codesWithResult.length; k++) {
                        // Codes are compared with equals, so boxed values outside the Integer
                        // cache still match.
                        if (codesWithResult[k].equals(combinedCodes[idx])) {
                            hasResult = true;
                        }
                    }
                    if (hasResult) {
                        combinedResults[idx] = serverResults[resultIdx++];
                    }
                }
            }
        }

        int numResults = 0;

        for (ResultList r : results) {
            if (r != null) {
                numResults += r.getNumResults();
            }
        }

        // Sized from the servers' reported result counts; the non-null results are packed in
        // input-position order, so any null result a server returned is dropped.
        Object[] compactResults = new Object[numResults];

        int compactIdx = 0;
        for (int i = 0; i < combinedResults.length; i++) {
            if (combinedResults[i] != null) {
                compactResults[compactIdx++] = combinedResults[i];
            }
        }

        ResultList combined = new ResultList();
        combined.setResultCodes(combinedCodes);
        combined.setResults(compactResults);
        return combined;
    }

    /**
     * Total length of all rows, treating null rows as empty.
     */
    private int getLinearSize(Object[][] arrays) {
        if (arrays == null) {
            return 0;
        }

        int size = 0;

        int numArrays = arrays.length;
        for (int i = 0; i < numArrays; i++) {
            Object[] nextArray = arrays[i];
            if (nextArray != null) {
                size += nextArray.length;
            }
        }
        return size;
    }

    /**
     * Ids of one bucket, in bucket order, ready to send to that server; the positions are dropped.
     */
    protected Long[] entriesToLongs(IdEntry[] entries) {
        if (entries == null) {
            return null;
        }

        int numEntries = entries.length;

        Long[] result = new Long[numEntries];

        for (int i = 0; i < numEntries; i++) {
            result[i] = entries[i].getId();
        }
        return result;
    }

    /**
     * The context's i18n settings are populated when missing before it is stored; it is then
     * passed to every service this locator returns.
     */
    @Override
    public void setServiceContext(ServiceContext serviceContext) {
        if(!ServiceContextFactory.areI18nSettingsPopulated(serviceContext)){
            ServiceContextFactory.populateServiceContextI18nSettings(serviceContext);
        }
        this.serviceContext = serviceContext;
    }

    public ServiceContext getServiceContext() {
        return this.serviceContext;
    }

    private String getServiceName(int serverId) {
        // Base "base" and server 2 give "base2".
        return getServiceBaseName() + serverId;
    }

    protected String getServiceBaseName() {
        return baseName;
    }

    public String[] getConnectionNames() {
        return serviceConnections.getConnectionManager().getConnectionNames();
    }

    public ServerInfo[] getConnectionInfo(String connectionName) {
        KougarConnection c = serviceConnections.getConnectionManager().getConnection(connectionName);
        return Mapper.getServerInfo(c);
    }

    public int getNumServers() {
        return serviceConnections.getNumberOfConnections();
    }

    public KougarConnection[] getConnections() {
        return serviceConnections.getConnectionManager().getConnections();
    }

    /**
     * Pairs an id with its position in the caller's original array.
     */
    protected static class IdEntry {
        private Long id;
        private int index;

        public IdEntry() {

        }

        public IdEntry(Long id, int index) {
            this.id = id;
            this.index = index;
        }

        public Long getId() {
            return id;
        }

        public int getIndex() {
            return index;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
