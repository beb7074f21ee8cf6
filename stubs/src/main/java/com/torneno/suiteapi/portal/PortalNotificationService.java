// Stand-in for the suite API type PortalNotificationService, which no registry serves.
package com.torneno.suiteapi.portal;

public interface PortalNotificationService {
}
