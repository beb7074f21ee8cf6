// Stand-in for the engine driver's connection: any TCP listener on a configured host and port stands for an engine server.
package com.torneno.kougar.driver;

import com.torneno.kougar.mapper.ServerInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class KougarConnection {

    private static final int CONNECT_TIMEOUT_MS = 500;

    private final KougarConnectionConfiguration configuration;

    public KougarConnection(KougarConnectionConfiguration configuration) {
        this.configuration = configuration;
    }

    public KougarConnectionConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isMultiple() {
        return configuration.isMultiple();
    }

    /**
     * Tries each server once; a server is active when it accepted the connection.
     */
    public boolean poolsReady() {
        boolean ready = true;
        for (ServerInfo server : configuration.getServers()) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(server.getHost(), server.getPort()), CONNECT_TIMEOUT_MS);
                server.setActive(true);
            } catch (IOException e) {
                server.setActive(false);
                ready = false;
            }
        }
        return ready;
    }

    @Override
    public String toString() {
        return configuration.getId();
    }
}
