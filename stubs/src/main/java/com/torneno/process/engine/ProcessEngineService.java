// Stand-in for the suite API type ProcessEngineService, which no registry serves.
package com.torneno.process.engine;

public interface ProcessEngineService {
}
