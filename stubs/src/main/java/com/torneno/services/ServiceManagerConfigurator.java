// Stand-in for the service framework's configurator: reads <services> XML into a ServiceManager.
package com.torneno.services;

import com.torneno.kougar.driver.ConnectionManager;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ServiceManagerConfigurator {

    public static ServiceManager create(String path, boolean flag, ConnectionManager connectionManager)
            throws SAXException, IOException, ClassNotFoundException {
        ServiceManager serviceManager = new ServiceManager(connectionManager);
        update(serviceManager, path, flag);
        return serviceManager;
    }

    public static void update(ServiceManager serviceManager, String path, boolean flag)
            throws SAXException, IOException, ClassNotFoundException {
        NodeList services;
        try {
            services = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path))
                    .getElementsByTagName("service");
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < services.getLength(); i++) {
            Element service = (Element) services.item(i);
            serviceManager.bind(service.getAttribute("name"), Class.forName(service.getAttribute("type")),
                    service.getAttribute("connection"));
        }
    }
}
