/*
 * Starts JNDI with the library's factory, both config files as a comma-separated provider URL and
 * alice as principal, then prints each name and class listed under the service and the connection
 * parts. It then looks up the calendar service by its typed name and the content connection by
 * prefix:id text, casting each to its expected type, and closes the context.
 */
import com.torneno.kougar.driver.KougarConnection;
import com.torneno.naming.Appian;
import com.torneno.suiteapi.process.CalendarService;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

/**
 * A JNDI caller: names the library's factory, lists both parts and looks one of each up.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.torneno.naming.InitialContextFactory");
        env.put(Context.PROVIDER_URL, "example/connections.xml,example/services.xml");
        env.put(Context.SECURITY_PRINCIPAL, "alice");
        Context ctx = new InitialContext(env);

        for (String part : new String[] {Appian.SERVICE, Appian.CONNECTION}) {
            NamingEnumeration<NameClassPair> names = ctx.list(part);
            while (names.hasMore()) {
                NameClassPair pair = names.next();
                System.out.println(part + ":" + pair.getName() + " (" + pair.getClassName() + ")");
            }
        }
        CalendarService calendar = (CalendarService) ctx.lookup(Appian.CALENDAR_SERVICE);
        System.out.println("looked up service: " + calendar);
        KougarConnection content = (KougarConnection) ctx.lookup("connection:content");
        System.out.println("looked up connection: " + content);
        ctx.close();
    }
}
