// Stand-in for the service framework's context factory and its i18n defaults.
package com.torneno.services;

import java.util.Locale;
import java.util.TimeZone;

public class ServiceContextFactory {

    public static ServiceContext getServiceContext(String user) {
        return new ServiceContext(user);
    }

    public static boolean areI18nSettingsPopulated(ServiceContext serviceContext) {
        return serviceContext.getLocale() != null && serviceContext.getTimeZone() != null;
    }

    public static void populateServiceContextI18nSettings(ServiceContext serviceContext) {
        if (serviceContext.getLocale() == null) {
            serviceContext.setLocale(Locale.getDefault());
        }
        if (serviceContext.getTimeZone() == null) {
            serviceContext.setTimeZone(TimeZone.getDefault());
        }
    }
}
