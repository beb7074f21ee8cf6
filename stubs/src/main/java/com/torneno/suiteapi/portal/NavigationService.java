// Stand-in for the suite API type NavigationService, which no registry serves.
package com.torneno.suiteapi.portal;

public interface NavigationService {
}
