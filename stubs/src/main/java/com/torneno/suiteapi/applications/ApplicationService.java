// Stand-in for the suite API type ApplicationService, which no registry serves.
package com.torneno.suiteapi.applications;

public interface ApplicationService {
}
