// Stand-in for the service framework's per-caller context: user name, locale and time zone.
package com.torneno.services;

import java.util.Locale;
import java.util.TimeZone;

public class ServiceContext {

    private final String user;
    private Locale locale;
    private TimeZone timeZone;

    public ServiceContext(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }
}
