// Stand-in for the engine driver's server record: host, port and whether the server answered.
package com.torneno.kougar.mapper;

public class ServerInfo {

    private final String host;
    private final int port;
    private boolean active = true;

    public ServerInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
