// Stand-in for the engine driver's connection manager: connections by id, in the order put.
package com.torneno.kougar.driver;

import com.torneno.kougar.mapper.ServerInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Binding;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

public class ConnectionManager {

    private final Map<String, KougarConnection> connections = new LinkedHashMap<String, KougarConnection>();

    public synchronized KougarConnection getConnection(String id) {
        return connections.get(id);
    }

    public synchronized String[] getConnectionNames() {
        return connections.keySet().toArray(new String[0]);
    }

    public synchronized KougarConnection[] getConnections() {
        return connections.values().toArray(new KougarConnection[0]);
    }

    public synchronized int getNumConnections() {
        return connections.size();
    }

    public synchronized void put(String id, KougarConnection connection) {
        connections.put(id, connection);
    }

    public synchronized void remove(String id) {
        connections.remove(id);
    }

    public synchronized void reactivateServer(String id, String host, int port) {
        KougarConnection connection = connections.get(id);
        if (connection == null) {
            throw new IllegalArgumentException("Unknown connection " + id);
        }
        for (ServerInfo server : connection.getConfiguration().getServers()) {
            if (server.getHost().equals(host) && server.getPort() == port) {
                server.setActive(true);
                return;
            }
        }
        throw new IllegalArgumentException("Connection " + id + " has no server " + host + ":" + port);
    }

    public synchronized NamingEnumeration<NameClassPair> list() {
        List<NameClassPair> pairs = new ArrayList<NameClassPair>();
        for (String id : connections.keySet()) {
            pairs.add(new NameClassPair(id, KougarConnection.class.getName()));
        }
        return new ListNamingEnumeration<NameClassPair>(pairs);
    }

    public synchronized NamingEnumeration<Binding> listBindings() {
        List<Binding> bindings = new ArrayList<Binding>();
        for (Map.Entry<String, KougarConnection> entry : connections.entrySet()) {
            bindings.add(new Binding(entry.getKey(), entry.getValue()));
        }
        return new ListNamingEnumeration<Binding>(bindings);
    }
}
