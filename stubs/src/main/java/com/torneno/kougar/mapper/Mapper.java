// Stand-in for the engine driver's mapper: server info of a connection and waiting for its servers.
package com.torneno.kougar.mapper;

import com.torneno.kougar.driver.KougarConnection;

public class Mapper {

    private static final long WAIT_FOR_SERVER_MS = 100L;

    public static ServerInfo[] getServerInfo(KougarConnection connection) {
        return connection.getConfiguration().getServers().toArray(new ServerInfo[0]);
    }

    public static void waitForServer(KougarConnection connection) {
        while (!connection.poolsReady()) {
            try {
                Thread.sleep(WAIT_FOR_SERVER_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
