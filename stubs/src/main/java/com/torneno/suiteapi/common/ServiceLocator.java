// Stand-in for the suite's sign-in service: the identity names the user.
package com.torneno.suiteapi.common;

public class ServiceLocator {

    public static String getUser(String identity) {
        return identity;
    }
}
