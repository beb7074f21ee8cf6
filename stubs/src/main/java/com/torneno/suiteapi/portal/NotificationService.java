// Stand-in for the suite API type NotificationService, which no registry serves.
package com.torneno.suiteapi.portal;

public interface NotificationService {
}
