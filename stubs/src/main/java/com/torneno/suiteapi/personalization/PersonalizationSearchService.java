// Stand-in for the suite API type PersonalizationSearchService, which no registry serves.
package com.torneno.suiteapi.personalization;

public interface PersonalizationSearchService {
}
