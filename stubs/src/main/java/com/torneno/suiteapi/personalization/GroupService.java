// Stand-in for the suite API type GroupService, which no registry serves.
package com.torneno.suiteapi.personalization;

public interface GroupService {
}
