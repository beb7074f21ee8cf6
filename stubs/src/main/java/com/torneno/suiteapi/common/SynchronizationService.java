// Stand-in for the suite API type SynchronizationService, which no registry serves.
package com.torneno.suiteapi.common;

public interface SynchronizationService {
}
