// Stand-in for the suite API type ProcessExecutionService, which no registry serves.
package com.torneno.suiteapi.process;

public interface ProcessExecutionService {
}
