// Stand-in for the suite API type UserProfileService, which no registry serves.
package com.torneno.suiteapi.personalization;

public interface UserProfileService {
}
