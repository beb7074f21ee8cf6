// Stand-in for the suite API type ForumsSearchService, which no registry serves.
package com.torneno.suiteapi.forums;

public interface ForumsSearchService {
}
