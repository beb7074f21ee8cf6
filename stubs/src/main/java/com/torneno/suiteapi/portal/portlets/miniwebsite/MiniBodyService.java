// Stand-in for the suite API type MiniBodyService, which no registry serves.
package com.torneno.suiteapi.portal.portlets.miniwebsite;

public interface MiniBodyService {
}
