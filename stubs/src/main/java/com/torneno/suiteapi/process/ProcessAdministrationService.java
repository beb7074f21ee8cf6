// Stand-in for the suite API type ProcessAdministrationService, which no registry serves.
package com.torneno.suiteapi.process;

public interface ProcessAdministrationService {
}
