/*
 * Answers JNDI's factory call by building a new InitialContext from this package out of each
 * environment table it is given.
 */
package com.torneno.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;

public class InitialContextFactory implements javax.naming.spi.InitialContextFactory {
  
  @Override
  public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
    return new InitialContext(environment);
  }
}
