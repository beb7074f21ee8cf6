// Stand-in for the suite API type ProcessDesignService, which no registry serves.
package com.torneno.suiteapi.process;

public interface ProcessDesignService {
}
