/*
 * Tests the naming InitialContext and its factory against the test config files: typed names,
 * starting JNDI through either class, building straight from the suite configuration, service
 * config errors, lookups, listings and the read-only and name operations. setUp points the suite
 * config at the test files before every test and builds a context for alice, so a test that
 * rewrites the config does not carry it into the next. Services print as name on connection for
 * user, which the assertions use to see whose context reached them.
 */
package com.torneno.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torneno.kougar.driver.KougarConnection;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.process.CalendarService;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InitialContextTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private InitialContext ctx;

    @Before
    public void setUp() throws NamingException {
        Configs.useSuiteConfig(Configs.CONNECTIONS, Configs.SERVICES);
        ctx = new InitialContext(environment(InitialContextFactory.class));
    }

    /**
     * Environment for the JNDI tests: the given factory, both config files joined by a comma as
     * PROVIDER_URL with connections first, and alice as principal.
     */
    private static Hashtable<String, Object> environment(Class<?> factory) {
        Hashtable<String, Object> env = new Hashtable<String, Object>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, factory.getName());
        env.put(Context.PROVIDER_URL, Configs.CONNECTIONS + "," + Configs.SERVICES);
        env.put(Context.SECURITY_PRINCIPAL, "alice");
        return env;
    }

    @Test
    public void typedNamesHaveTwoParts() {
        // A typed name prints as prefix:id but holds the prefix and the id as two components;
        // ClassName.define builds one from a prefix and an id.
        assertEquals("service:type-service", Appian.TYPE_SERVICE.toString());
        assertEquals("connection", Appian.CONNECTION_CONTENT.get(0));
        assertEquals("content", Appian.CONNECTION_CONTENT.get(1));
        assertEquals("service:miniBody", ClassName.define(Appian.SERVICE, "miniBody").toString());
    }

    @Test
    public void jndiStartsThroughEitherFactoryWithThePrincipalAsContext() throws NamingException {
        // JNDI must start with either class named as INITIAL_CONTEXT_FACTORY, and the principal
        // alice becomes the user the service is acquired for.
        for (Class<?> factory : new Class<?>[] {InitialContextFactory.class, InitialContext.class}) {
            Context jndi = new javax.naming.InitialContext(environment(factory));
            Object calendar = jndi.lookup("service:calendar-service");
            assertTrue(calendar instanceof CalendarService);
            assertEquals("calendar-service on process-design for alice", calendar.toString());
            jndi.close();
        }
    }

    @Test
    public void directConstructionReadsTheSuiteConfiguration() throws NamingException {
        // With no argument the context reads the suite config set in setUp; a String or a
        // ServiceContext argument sets the user, seen in the for bob and for carol endings.
        assertEquals("content", new InitialContext().lookup("connection:content").toString());
        assertTrue(new InitialContext("bob").lookup("service:content-service").toString().endsWith(" for bob"));
        assertTrue(new InitialContext(new ServiceContext("carol")).lookup("service:content-service").toString()
                .endsWith(" for carol"));
        // Construction must also work when the factory system property names InitialContext
        // itself; finally clears the property so later contexts start without it.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, InitialContext.class.getName());
        try {
            assertEquals("content", new InitialContext().lookup("connection:content").toString());
        } finally {
            System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
        }
    }

    @Test
    public void badServiceConfigNamesItsCode() throws Exception {
        String unknownType = Configs.write(folder.getRoot(), "class.xml",
                "<services><service name=\"x\" type=\"com.torneno.NoSuchType\" connection=\"content\"/></services>");
        String malformed = Configs.write(folder.getRoot(), "sax.xml", "<services>");
        String missing = folder.getRoot().getPath() + "/missing.xml";
        // Each bad services file is paired with the suffix the error message must end with: an
        // unknown type gives CLASS, unclosed XML gives SAX and a missing file gives IO.
        String[][] cases = {{unknownType, "CLASS"}, {malformed, "SAX"}, {missing, "IO"}};
        for (String[] c : cases) {
            Configs.useSuiteConfig(Configs.CONNECTIONS, c[0]);
            try {
                new InitialContext();
                fail("no error for " + c[1]);
            } catch (NamingException e) {
                assertTrue(e.getMessage(), e.getMessage().endsWith("SERVICE_LOCATOR_INITIALIZATION_ERROR_" + c[1]));
            }
        }
    }

    @Test
    public void serviceLookup() throws NamingException {
        CalendarService calendar = ctx.lookup(Appian.CALENDAR_SERVICE);
        assertEquals("calendar-service on process-design for alice", calendar.toString());
        // Text prefix:id, a CompositeName service/calendar-service and the typed name all reach
        // the service, and the bare prefix returns the part's own locator context.
        assertTrue(ctx.lookup("service:calendar-service") instanceof CalendarService);
        assertTrue(ctx.lookup(new CompositeName("service/calendar-service")) instanceof CalendarService);
        assertTrue(ctx.lookup("service") instanceof ServiceLocatorContext);
        assertNotFound("service:nope", Appian.service("nope"));
        assertInvalidName();
    }

    @Test
    public void connectionLookup() throws NamingException {
        KougarConnection content = ctx.lookup(Appian.CONNECTION_CONTENT);
        assertEquals("content", content.toString());
        // Unlike the service checks, these use assertSame: each form of the name must return the
        // one connection object.
        assertSame(content, ctx.lookup("connection:content"));
        assertSame(content, ctx.lookup(new CompositeName("connection/content")));
        assertTrue(ctx.lookup("connection") instanceof ConnectionLocatorContext);
        assertNotFound("connection:nope", Appian.connection("nope"));
        assertInvalidName();
    }

    /**
     * Looks the name up as text and as a typed Name; both must throw NameNotFoundException whose
     * message is the text, e.g. service:nope.
     */
    private void assertNotFound(String name, Name typed) throws NamingException {
        for (Object lookedUp : new Object[] {name, typed}) {
            try {
                if (lookedUp instanceof Name) {
                    ctx.lookup((Name) lookedUp);
                } else {
                    ctx.lookup((String) lookedUp);
                }
                fail(name + " found");
            } catch (NameNotFoundException e) {
                assertEquals(name, e.getMessage());
            }
        }
    }

    private void assertInvalidName() throws NamingException {
        // An unknown prefix such as other gives null, but a one-part name holding just content,
        // the suffix after connection, is rejected as Invalid name.
        assertNull(ctx.lookup("other:content"));
        try {
            ctx.lookup(Appian.CONNECTION_CONTENT.getSuffix(1));
            fail("no error for a name without a known prefix");
        } catch (NamingException e) {
            assertEquals("Invalid name", e.getMessage());
        }
    }

    @Test
    public void listsBothParts() throws NamingException {
        Context jndi = new javax.naming.InitialContext(environment(InitialContextFactory.class));
        // The standard JNDI context passes list on to the library's context; each part lists four
        // entries in config order, calendar-service first among services and process-analytics
        // fourth among connections.
        List<NameClassPair> services = Collections.list(jndi.list("service"));
        assertEquals(4, services.size());
        assertEquals("calendar-service", services.get(0).getName());
        assertEquals("com.torneno.suiteapi.process.CalendarService", services.get(0).getClassName());
        List<NameClassPair> connections = Collections.list(jndi.list("connection"));
        assertEquals(4, connections.size());
        assertEquals("process-analytics", connections.get(3).getName());
        Binding service = jndi.listBindings("service").next();
        assertTrue(service.getObject() instanceof CalendarService);
        Binding connection = jndi.listBindings(new CompositeName("connection")).next();
        assertEquals("content", connection.getObject().toString());
        // Only a bare part can be listed: an unknown part such as services and a full name with an
        // id both give Invalid name, for list and listBindings alike.
        for (String name : new String[] {"services", "service:calendar-service"}) {
            try {
                jndi.list(name);
                fail("listed " + name);
            } catch (NamingException e) {
                assertEquals("Invalid name", e.getMessage());
            }
            try {
                jndi.listBindings(name);
                fail("listed bindings of " + name);
            } catch (NamingException e) {
                assertEquals("Invalid name", e.getMessage());
            }
        }
    }

    @Test
    public void isReadOnly() throws NamingException {
        Name name = Appian.CALENDAR_SERVICE;
        String text = "service:calendar-service";
        // Each write, in Name and in String form, must be refused with
        // OperationNotSupportedException saying Read Only.
        Runnable[] writes = {
            () -> call(() -> ctx.bind(name, "x")), () -> call(() -> ctx.bind(text, "x")),
            () -> call(() -> ctx.rebind(name, "x")), () -> call(() -> ctx.rebind(text, "x")),
            () -> call(() -> ctx.unbind(name)), () -> call(() -> ctx.unbind(text)),
            () -> call(() -> ctx.rename(name, name)), () -> call(() -> ctx.rename(text, text)),
            () -> call(() -> ctx.createSubcontext(name)), () -> call(() -> ctx.createSubcontext(text)),
            () -> call(() -> ctx.destroySubcontext(name)), () -> call(() -> ctx.destroySubcontext(text)),
        };
        for (Runnable write : writes) {
            write.run();
        }
        assertEquals("service:calendar-service", ctx.composeName("calendar-service", "service"));
        assertEquals("service", ctx.composeName("", "service"));
        // Composing Names splits the typed name at 1 and puts it back together as
        // service/calendar-service, while a CompositeName built directly is refused.
        Name composed = ctx.composeName(Appian.CALENDAR_SERVICE.getSuffix(1), Appian.CALENDAR_SERVICE.getPrefix(1));
        assertEquals("service/calendar-service", composed.toString());
        try {
            ctx.composeName(new CompositeName("a"), Appian.CALENDAR_SERVICE);
            fail("composed a CompositeName");
        } catch (OperationNotSupportedException e) {
            assertEquals("Cannot compose CompositeName", e.getMessage());
        }
        assertEquals("service:calendar-service", ctx.getNameParser("service").parse(text).toString());
        assertEquals(2, ctx.getNameParser(Appian.CALENDAR_SERVICE).parse(text).size());
        // The context is the root, so its name in the namespace is empty; lookupLink resolves a
        // name like lookup.
        assertEquals("", ctx.getNameInNamespace());
        assertTrue(ctx.lookupLink(text) instanceof CalendarService);
        assertTrue(ctx.lookupLink(name) instanceof CalendarService);
        ctx.close();
    }

    private interface Write {
        void run() throws NamingException;
    }

    /**
     * The OperationNotSupportedException catch must come before NamingException, its superclass,
     * as Java rejects the reverse order; any other NamingException, or no exception at all, fails
     * the test.
     */
    private static void call(Write write) {
        try {
            write.run();
            fail("a write went through");
        } catch (OperationNotSupportedException e) {
            assertEquals("Read Only", e.getMessage());
        } catch (NamingException e) {
            fail(e.toString());
        }
    }
}
