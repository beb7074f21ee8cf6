// Stand-in for the suite API type ProcessPortService, which no registry serves.
package com.torneno.suiteapi.process;

public interface ProcessPortService {
}
