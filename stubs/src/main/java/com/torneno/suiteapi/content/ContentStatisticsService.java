// Stand-in for the suite API type ContentStatisticsService, which no registry serves.
package com.torneno.suiteapi.content;

public interface ContentStatisticsService {
}
