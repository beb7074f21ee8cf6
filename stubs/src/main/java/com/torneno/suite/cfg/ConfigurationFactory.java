// Stand-in for the suite's configuration factory: one cached instance per configuration class.
package com.torneno.suite.cfg;

import java.util.HashMap;
import java.util.Map;

public class ConfigurationFactory {

    private static final Map<Class<?>, Object> configurations = new HashMap<Class<?>, Object>();

    public static synchronized Object getConfiguration(Class<?> configurationClass) {
        Object configuration = configurations.get(configurationClass);
        if (configuration == null) {
            try {
                configuration = configurationClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create configuration " + configurationClass.getName(), e);
            }
            configurations.put(configurationClass, configuration);
        }
        return configuration;
    }
}
