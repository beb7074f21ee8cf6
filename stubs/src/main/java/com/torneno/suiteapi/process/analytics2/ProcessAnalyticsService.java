// Stand-in for the suite API type ProcessAnalyticsService, which no registry serves.
package com.torneno.suiteapi.process.analytics2;

public interface ProcessAnalyticsService {
}
