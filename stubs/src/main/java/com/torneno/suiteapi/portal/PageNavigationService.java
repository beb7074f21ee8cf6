// Stand-in for the suite API type PageNavigationService, which no registry serves.
package com.torneno.suiteapi.portal;

public interface PageNavigationService {
}
