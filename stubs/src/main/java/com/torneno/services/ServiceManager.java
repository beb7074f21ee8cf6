// Stand-in for the service framework's service manager: hands out proxies of the configured service types.
package com.torneno.services;

import com.torneno.kougar.driver.ConnectionManager;
import com.torneno.kougar.driver.ListNamingEnumeration;
import com.torneno.services.exceptions.ServiceException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Binding;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

public class ServiceManager {

    private final ConnectionManager connectionManager;
    private final Map<String, ServiceDefinition> services = new LinkedHashMap<String, ServiceDefinition>();
    private final Set<Object> acquired = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private String managing;

    public ServiceManager(ConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    /**
     * Used by ServiceManagerConfigurator; skips a service outside the managing prefix, when one is set.
     */
    synchronized void bind(String name, Class<?> type, String connection) {
        if (managing == null || connection.startsWith(managing)) {
            services.put(name, new ServiceDefinition(type, connection));
        }
    }

    public synchronized Object acquire(String name, ServiceContext serviceContext) {
        ServiceDefinition definition = services.get(name);
        if (definition == null || connectionManager.getConnection(definition.connection) == null) {
            return null;
        }
        Object service = Proxy.newProxyInstance(definition.type.getClassLoader(),
                new Class<?>[] {definition.type, ContextSensitiveService.class, ReleasableService.class},
                new ServiceHandler(name, definition.connection, serviceContext));
        acquired.add(service);
        return service;
    }

    public synchronized void release(ReleasableService service) throws ServiceException {
        if (!acquired.remove(service)) {
            throw new ServiceException("Service was not acquired from this manager: " + service);
        }
    }

    public synchronized boolean restrictServiceManager(String managing) {
        if (managing == null) {
            return false;
        }
        this.managing = managing;
        services.values().removeIf(definition -> !definition.connection.startsWith(managing));
        return true;
    }

    public synchronized NamingEnumeration<NameClassPair> list() {
        List<NameClassPair> pairs = new ArrayList<NameClassPair>();
        for (Map.Entry<String, ServiceDefinition> entry : services.entrySet()) {
            pairs.add(new NameClassPair(entry.getKey(), entry.getValue().type.getName()));
        }
        return new ListNamingEnumeration<NameClassPair>(pairs);
    }

    public synchronized NamingEnumeration<Binding> listBindings() {
        List<Binding> bindings = new ArrayList<Binding>();
        for (String name : services.keySet()) {
            bindings.add(new Binding(name, acquire(name, null)));
        }
        return new ListNamingEnumeration<Binding>(bindings);
    }

    private static class ServiceDefinition {
        private final Class<?> type;
        private final String connection;

        ServiceDefinition(Class<?> type, String connection) {
            this.type = type;
            this.connection = connection;
        }
    }

    /**
     * Keeps the service's context; the service types' own methods are not served by the stand-in.
     */
    private static class ServiceHandler implements InvocationHandler {
        private final String name;
        private final String connection;
        private ServiceContext serviceContext;

        ServiceHandler(String name, String connection, ServiceContext serviceContext) {
            this.name = name;
            this.connection = connection;
            this.serviceContext = serviceContext;
        }

        public Object invoke(Object proxy, Method method, Object[] args) {
            switch (method.getName()) {
                case "setServiceContext":
                    serviceContext = (ServiceContext) args[0];
                    return null;
                case "toString":
                    return name + " on " + connection + " for " + (serviceContext == null ? null : serviceContext.getUser());
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    throw new UnsupportedOperationException(method.getName() + " is not served by the stand-in");
            }
        }
    }
}
