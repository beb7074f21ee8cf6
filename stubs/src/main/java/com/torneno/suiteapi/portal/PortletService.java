// Stand-in for the suite API type PortletService, which no registry serves.
package com.torneno.suiteapi.portal;

public interface PortletService {
}
