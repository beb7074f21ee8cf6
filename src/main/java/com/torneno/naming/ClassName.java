/*
 * Builds two-component JNDI compound names, a parent division followed by an id, using
 * left-to-right syntax with ':' as the separator. A factory method logs any failure and returns
 * null instead of throwing.
 */
package com.torneno.naming;

import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.InvalidNameException;

import org.apache.log4j.Logger;

public class ClassName<T> extends CompoundName {

    private static final Logger LOG = Logger.getLogger(ClassName.class);
    private static final Properties properties = new Properties();

    static {
        properties.put("jndi.syntax.direction", "left_to_right");
        properties.put("jndi.syntax.separator", ":");
    }

    public ClassName(String parentContext, String id)
        throws InvalidNameException {
        // The parent string is parsed with the colon syntax, while the id that follows is appended
        // whole as one more component.
        super(parentContext, properties);
        add(id);
    }

    public static ClassName define(String parent, String id) {
        try {
            return new ClassName(parent, id);
        } catch (InvalidNameException e) {
            LOG.error("Could not define ClassName " + parent + ":" + id, e);
            // A null here flows straight into whatever static constant called define, such as
            // those in Appian.
            return null;
        }
    }
}
