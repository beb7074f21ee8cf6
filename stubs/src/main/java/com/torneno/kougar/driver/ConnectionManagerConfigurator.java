// Stand-in for the engine driver's configurator: reads <connections> XML into a ConnectionManager.
package com.torneno.kougar.driver;

import com.torneno.kougar.mapper.ServerInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConnectionManagerConfigurator {

    private static final Logger LOG = Logger.getLogger(ConnectionManagerConfigurator.class);

    public static ConnectionManager create(String path, boolean flag) {
        ConnectionManager connectionManager = new ConnectionManager();
        update(connectionManager, path, flag);
        return connectionManager;
    }

    /**
     * Reads the whole file first, so a read or parse error leaves the manager as it was.
     */
    public static void update(ConnectionManager connectionManager, String path, boolean flag) {
        List<KougarConnection> read = new ArrayList<KougarConnection>();
        try {
            NodeList connections = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
                    .getElementsByTagName("connection");
            for (int i = 0; i < connections.getLength(); i++) {
                Element connection = (Element) connections.item(i);
                KougarConnectionConfiguration config = new KougarConnectionConfiguration(connection.getAttribute("id"),
                        Boolean.parseBoolean(connection.getAttribute("multiple")));
                NodeList servers = connection.getElementsByTagName("server");
                for (int j = 0; j < servers.getLength(); j++) {
                    Element server = (Element) servers.item(j);
                    config.getServers().add(new ServerInfo(server.getAttribute("host"),
                            Integer.parseInt(server.getAttribute("port"))));
                }
                read.add(new KougarConnection(config));
            }
        } catch (IOException | SAXException | ParserConfigurationException | NumberFormatException e) {
            LOG.error("Could not read connection configuration " + path, e);
            return;
        }
        for (KougarConnection connection : read) {
            connectionManager.put(connection.toString(), connection);
        }
    }
}
