// Stand-in for the suite API type TypeService, which no registry serves.
package com.torneno.suiteapi.type;

public interface TypeService {
}
