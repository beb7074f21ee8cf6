// Stand-in for the suite API type GroupTypeService, which no registry serves.
package com.torneno.suiteapi.personalization;

public interface GroupTypeService {
}
