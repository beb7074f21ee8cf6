/*
 * Provides a read-only JNDI context that resolves names in two divisions, service and connection,
 * into objects from a ServiceConnections. That ServiceConnections is built from a kougar
 * configuration string and a service configuration string. The constructors take those strings
 * from the environment's PROVIDER_URL, split at its first comma, or else from the suite
 * configuration. The caller's ServiceContext comes in directly, from an identity, or from
 * SECURITY_PRINCIPAL. A lookup reads the first name component, builds a fresh locator context for
 * that division and hands it the rest of the name; only service lookups also receive the
 * ServiceContext.
 */
package com.torneno.naming;

import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.ServiceLocatorException;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "NM_SAME_SIMPLE_NAME_AS_SUPERCLASS",
                  justification = "Naming ensures user looks for the correct object; additionally, not meant to be directly used.")
public class InitialContext extends javax.naming.InitialContext
  implements Context, javax.naming.spi.InitialContextFactory {

  private static final String DEFAULT_NAME_IN_NAMESPACE = "";

  /**
   * May stay null when no context, identity or principal is supplied; it is passed as is to each
   * ServiceLocatorContext.
   */
  protected ServiceContext serviceContext;
  /**
   * Built once in every constructor and shared by all locator contexts this instance creates;
   * close sets it to null.
   */
  protected ServiceConnections serviceConnections;

  /**
   * Like the Hashtable path, passes true to defer javax.naming.InitialContext's own initialization,
   * so a factory named in the system properties is not called back.
   */
  public InitialContext() throws NamingException {
    this((ServiceContext)null);
  }

  /**
   * Resolves the identity to a user through ServiceLocator, then to a ServiceContext, before the
   * main constructor runs.
   */
  public InitialContext(String identity) throws NamingException {
    this(ServiceContextFactory.getServiceContext(ServiceLocator.getUser(identity)));
  }

  /**
   * Both configuration strings come from the suite configuration here. They are joined with a
   * comma into PROVIDER_URL, so myProps carries them in the same form the Hashtable constructor
   * splits. A ServiceLocatorException is rethrown as a NamingException carrying only its text.
   */
  public InitialContext(ServiceContext serviceContext) throws NamingException {
    super(true);
    this.serviceContext = serviceContext;
    String kougarConfig = ((SuiteConfiguration) ConfigurationFactory
        .getConfiguration(SuiteConfiguration.class)).getKougarConfig();
    String serviceConfig = ((SuiteConfiguration) ConfigurationFactory
        .getConfiguration(SuiteConfiguration.class)).getServiceConfig();
    try {
      serviceConnections = new ServiceConnections(kougarConfig, serviceConfig);
    } catch (ServiceLocatorException se) {
      throw new NamingException(se.toString());
    }
    String url = kougarConfig + "," + serviceConfig;
    myProps = new Hashtable();
    myProps.put(Context.PROVIDER_URL, url);
  }

  public InitialContext(Hashtable environment) throws NamingException {
    this((ServiceContext)null, environment);
  }

  public InitialContext(ServiceContext serviceContext, Hashtable environment)
      throws NamingException {
    super(true);

    Object urlObject = null;

    this.serviceContext = serviceContext;

    if (environment == null)
      myProps = new Hashtable();
    else {
      // The environment is cloned, so later changes to the caller's table do not reach this
      // context's myProps.
      myProps = (Hashtable)environment.clone();
      urlObject = myProps.get(Context.PROVIDER_URL);
    }

    String kougarConfig = null;
    String serviceConfig = null;
    if (urlObject != null) {
      String url = String.valueOf(urlObject);
      // Splits at the first comma only: "a,b,c" gives kougar config a and service config b,c,
      // while "a" gives kougar config a and leaves the service config to the fallback below.
      int comma = url.indexOf(',');
      if (comma >= 0) {
        kougarConfig = url.substring(0, comma);
        serviceConfig = url.substring(comma + 1);
      } else {
        kougarConfig = url;
      }
    }

    // Each part missing from PROVIDER_URL falls back separately to the suite configuration; only
    // null triggers the fallback, so a part that is present is kept as given.
    if (kougarConfig == null) {
      kougarConfig = ((SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class)).getKougarConfig();
    }
    if (serviceConfig == null) {
      serviceConfig = ((SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class)).getServiceConfig();
    }

    try {
      serviceConnections = new ServiceConnections(kougarConfig, serviceConfig);
    } catch (ServiceLocatorException se) {
      throw new NamingException(se.toString());
    }

    // An explicit ServiceContext argument takes precedence. Otherwise SECURITY_PRINCIPAL is used
    // directly when it is already a ServiceContext, or converted with String.valueOf and resolved
    // through ServiceContextFactory. When it is absent, the context stays null.
    if (serviceContext == null) {
      Object serviceContextObject = myProps.get(Context.SECURITY_PRINCIPAL);
      if (serviceContextObject instanceof ServiceContext)
        this.serviceContext = (ServiceContext)serviceContextObject;
      else if (serviceContextObject != null)
        this.serviceContext = ServiceContextFactory.getServiceContext(String.valueOf(serviceContextObject));
    }
  }

  /**
   * Each bind, rebind, rename, unbind, createSubcontext and destroySubcontext overload throws
   * OperationNotSupportedException, so the namespace can only be read.
   */
  public void bind(Name name, Object obj) throws NamingException {
    throw new OperationNotSupportedException("Read Only");
  }

  public void bind(String name, Object obj) throws NamingException {
    throw new OperationNotSupportedException("Read Only");
  }

  /**
   * The superclass is closed first, and then both references are dropped, so this instance keeps
   * no connections to look anything up with.
   */
  public void close()
      throws NamingException
    {
      super.close();

      this.serviceContext = null;
      this.serviceConnections = null;
    }

    /**
     * An empty or null prefix returns name unchanged, an empty or null name returns prefix, and a
     * CompositeName in either argument throws OperationNotSupportedException.
     */
    public Name composeName(Name name, Name prefix)
      throws NamingException
    {
      // A null argument counts as non-composite here. When both are non-empty the result is a
      // CompositeName holding prefix then name, one component each.
      if (!(name instanceof CompositeName) && !(prefix instanceof CompositeName)) {
        if (prefix == null || prefix.isEmpty())
          return name;
        if (name == null || name.isEmpty())
          return prefix;
        CompositeName compositeName = new CompositeName();
        compositeName.add(prefix.toString());
        compositeName.add(name.toString());

        return compositeName;
      }

      throw new OperationNotSupportedException("Cannot compose CompositeName");
    }

    /**
     * Joins with the ':' separator of the name syntax, so name content-service under prefix
     * service gives "service:content-service", which lookup(String) splits again at that colon.
     */
    public String composeName(String name, String prefix) throws NamingException {
      if (prefix == null || prefix.length() == 0)
        return name;
      if (name == null || name.length() == 0)
        return prefix;
      StringBuilder buffer = new StringBuilder();
      buffer.append(prefix);
      buffer.append(':');
      buffer.append(name);

      return buffer.toString();
    }

    public Context createSubcontext(Name name) throws NamingException {
      throw new OperationNotSupportedException("Read Only");
    }

    public Context createSubcontext(String name) throws NamingException {
      throw new OperationNotSupportedException("Read Only");
    }

    public void destroySubcontext(Name name) throws NamingException {
      throw new OperationNotSupportedException("Read Only");
    }

    public void destroySubcontext(String name) throws NamingException {
      throw new OperationNotSupportedException("Read Only");
    }

    public String getNameInNamespace() throws NamingException {
      return DEFAULT_NAME_IN_NAMESPACE;
    }

    /**
     * Parses strings with the same left-to-right ':' syntax as ClassName, so parsed names route
     * through lookup(Name) like the Appian constants; an unparsable string yields null instead of
     * an exception.
     */
    public static class InitialContextNameParser implements NameParser {
      private static final Properties properties = new Properties();

      public Name parse(String value) {
        try {
          return new CompoundName(value, properties);
        } catch (InvalidNameException e) {
        }
        return null;
      }

      static {
        properties.put("jndi.syntax.direction", "left_to_right");
        properties.put("jndi.syntax.separator", ":");
      }
    }

    private static final InitialContextNameParser initialContextNameParser = new InitialContextNameParser();

    public NameParser getNameParser(Name name) throws NamingException {
      return getNameParser(name.toString());
    }

    /**
     * Looks the name up first, so lookup's exceptions propagate, and closes a Context result right
     * away; whatever the name, the same shared parser is returned.
     */
    public NameParser getNameParser(String name) throws NamingException {
      Object obj = lookup(name);
      if (obj instanceof Context)
        ((Context)obj).close();
      return initialContextNameParser;
    }

    public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
      return list(name.toString());
    }

    /**
     * Accepts only the bare division names; anything else, including a full name such as
     * service:content-service, throws NamingException.
     */
    public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
      if ("connection".equals(name))
        return serviceConnections.getConnectionManager().list();
      if ("service".equals(name))
        return serviceConnections.getServiceManager().list();
      throw new NamingException("Invalid name");
    }

    public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
      return listBindings(name.toString());
    }

    public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
      if ("connection".equals(name))
        return this.serviceConnections.getConnectionManager().listBindings();
      if ("service".equals(name))
        return this.serviceConnections.getServiceManager().listBindings();
      throw new NamingException("Invalid name");
    }

    /**
     * For example, Appian.CONTENT_SERVICE has the components service and content-service: the
     * first picks a new ServiceLocatorContext, and getSuffix(1) passes content-service on. A
     * one-component name returns the locator context itself, and an empty name or an unknown
     * division throws.
     */
    public Object lookup(Name name) throws NamingException {
      if (name.size() >= 1) {
        String division = name.get(0);
        if ("connection".equals(division)) {
          ConnectionLocatorContext context = new ConnectionLocatorContext(serviceConnections, myProps, "connection");
          if (name.size() == 1)
            return context;
          return context.lookup(name.getSuffix(1));
        }
        if ("service".equals(division)) {
          ServiceLocatorContext context = new ServiceLocatorContext(serviceConnections, serviceContext, myProps, "service");
          if (name.size() == 1)
            return context;
          return context.lookup(name.getSuffix(1));
        }
      }
      throw new NamingException("Invalid name");
    }

    /**
     * The cast is unchecked, so a ClassName whose type argument does not match the resolved object
     * fails only when the caller uses the result as T.
     */
    public <T> T lookup(ClassName<T> name) throws NamingException {
      return (T) this.lookup((Name)name);
    }

    /**
     * Matches by prefix and passes on everything after the first ':', so "service:content-service"
     * gives index 7 and passes content-service. Unlike lookup(Name), a name in neither division
     * returns null rather than throwing.
     */
    public Object lookup(String name)
      throws NamingException
    {
      if (name.startsWith("connection")) {
        ConnectionLocatorContext context = new ConnectionLocatorContext(this.serviceConnections, this.myProps, "connection");
        if (name.equals("connection"))
          return context;
        int index = name.indexOf(':');
        return context.lookup(name.substring(index + 1));
      }
      if (name.startsWith("service")) {
        ServiceLocatorContext context = new ServiceLocatorContext(this.serviceConnections, this.serviceContext, this.myProps, "service");
        if (name.equals("service"))
          return context;
        int index = name.indexOf(':');
        return context.lookup(name.substring(index + 1));
      }
      return null;
    }

    /**
     * Follows no links and behaves exactly like lookup.
     */
    public Object lookupLink(Name name)
      throws NamingException
    {
      return lookup(name);
    }

    public Object lookupLink(String name) throws NamingException {
      return lookup(name);
    }

    public void rebind(Name name, Object obj) throws NamingException {
      throw new OperationNotSupportedException("Read Only");
    }

    public void rebind(String name, Object obj) throws NamingException {
      throw new OperationNotSupportedException("Read Only");
    }

    public void rename(Name oldName, Name newName) throws NamingException {
      throw new OperationNotSupportedException("Read Only");
    }

    public void rename(String oldName, String newName) throws NamingException {
      throw new OperationNotSupportedException("Read Only");
    }

    public void unbind(Name name) throws NamingException {
      throw new OperationNotSupportedException("Read Only");
    }

    public void unbind(String name) throws NamingException {
      throw new OperationNotSupportedException("Read Only");
    }

    /**
     * Implementing InitialContextFactory lets this class act as its own factory; each call returns
     * a new instance built from the given environment.
     */
    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException{
      return new InitialContext(environment);
    }
}
