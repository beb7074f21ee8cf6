// Stand-in for the suite API type UserService, which no registry serves.
package com.torneno.suiteapi.personalization;

public interface UserService {
}
