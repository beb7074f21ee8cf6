// Stand-in for the suite API type GlobalizationService, which no registry serves.
package com.torneno.suiteapi.portal;

public interface GlobalizationService {
}
