// Stand-in for the suite API type MiniMetadataService, which no registry serves.
package com.torneno.suiteapi.portal.portlets.miniwebsite;

public interface MiniMetadataService {
}
