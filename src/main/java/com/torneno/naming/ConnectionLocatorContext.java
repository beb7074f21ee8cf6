/*
 * Resolves the rest of a name after the connection prefix through the shared ServiceConnections'
 * connection manager; an unknown id raises NameNotFoundException with text prefix:id, such as
 * connection:nope.
 */
package com.torneno.naming;

import com.torneno.kougar.driver.KougarConnection;

import java.util.Hashtable;

import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * Context for the "connection" part of a name: looks the rest of the name up as an engine
 * connection id.
 */
public class ConnectionLocatorContext extends javax.naming.InitialContext {

  private final ServiceConnections serviceConnections;
  private final String prefix;

  public ConnectionLocatorContext(ServiceConnections serviceConnections, Hashtable environment, String prefix)
      throws NamingException {
    // The lazy InitialContext constructor loads no default context, so the environment is stored
    // in myProps directly.
    super(true);
    myProps = environment;
    this.serviceConnections = serviceConnections;
    this.prefix = prefix;
  }

  public Object lookup(Name name) throws NamingException {
    return lookup(name.toString());
  }

  public Object lookup(String id) throws NamingException {
    KougarConnection connection = serviceConnections.getConnectionManager().getConnection(id);
    if (connection == null)
      throw new NameNotFoundException(prefix + ":" + id);
    return connection;
  }
}
