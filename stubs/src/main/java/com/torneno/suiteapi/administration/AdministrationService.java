// Stand-in for the suite API type AdministrationService, which no registry serves.
package com.torneno.suiteapi.administration;

public interface AdministrationService {
}
