/*
 * Resolves the rest of a name after the service prefix by acquiring that service from the shared
 * ServiceConnections for the ServiceContext given at construction, so every lookup through one
 * instance acts for the same user.
 */
package com.torneno.naming;

import com.torneno.services.ServiceContext;
import com.torneno.services.exceptions.ServiceException;

import java.util.Hashtable;

import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * Context for the "service" part of a name: looks the rest of the name up as a service id, acquired
 * with the caller's service context.
 */
public class ServiceLocatorContext extends javax.naming.InitialContext {

  private final ServiceConnections serviceConnections;
  private final ServiceContext serviceContext;
  private final String prefix;

  public ServiceLocatorContext(ServiceConnections serviceConnections, ServiceContext serviceContext,
      Hashtable environment, String prefix) throws NamingException {
    // The lazy constructor skips loading a default context; myProps then holds the caller's
    // environment.
    super(true);
    myProps = environment;
    this.serviceConnections = serviceConnections;
    this.serviceContext = serviceContext;
    this.prefix = prefix;
  }

  public Object lookup(Name name) throws NamingException {
    return lookup(name.toString());
  }

  public Object lookup(String id) throws NamingException {
    Object service;
    try {
      service = serviceConnections.getService(serviceContext, id);
    } catch (ServiceException e) {
      // The ServiceException's message is copied and the exception is kept as root cause, so
      // callers handling NamingException can still reach it.
      NamingException namingException = new NamingException(e.getMessage());
      namingException.setRootCause(e);
      throw namingException;
    }
    if (service == null)
      throw new NameNotFoundException(prefix + ":" + id);
    return service;
  }
}
