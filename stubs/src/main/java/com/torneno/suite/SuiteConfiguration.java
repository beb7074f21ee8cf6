// Stand-in for the suite's configuration: the two config paths come from system properties.
package com.torneno.suite;

public class SuiteConfiguration {

    public String getKougarConfig() {
        return System.getProperty("kougar.config");
    }

    public String getServiceConfig() {
        return System.getProperty("service.config");
    }
}
