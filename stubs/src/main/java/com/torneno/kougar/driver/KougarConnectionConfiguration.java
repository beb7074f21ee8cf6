// Stand-in for the engine driver's connection configuration: id, multiple flag and servers.
package com.torneno.kougar.driver;

import com.torneno.kougar.mapper.ServerInfo;

import java.util.ArrayList;
import java.util.List;

public class KougarConnectionConfiguration implements Cloneable {

    private String id;
    private boolean multiple;
    private List<ServerInfo> servers = new ArrayList<ServerInfo>();

    public KougarConnectionConfiguration(String id, boolean multiple) {
        this.id = id;
        this.multiple = multiple;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public List<ServerInfo> getServers() {
        return servers;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        KougarConnectionConfiguration copy = (KougarConnectionConfiguration) super.clone();
        copy.servers = new ArrayList<ServerInfo>(servers);
        return copy;
    }
}
