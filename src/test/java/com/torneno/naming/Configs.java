package com.torneno.naming;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Paths of the test config files, and config files written by a test.
 */
class Configs {

    static final String CONNECTIONS = resource("/connections.xml");
    static final String SERVICES = resource("/services.xml");

    private static String resource(String name) {
        try {
            return new File(Configs.class.getResource(name).toURI()).getPath();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    static String write(File dir, String name, String xml) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** Points the suite configuration at these two files. */
    static void useSuiteConfig(String connections, String services) {
        System.setProperty("kougar.config", connections);
        System.setProperty("service.config", services);
    }
}
