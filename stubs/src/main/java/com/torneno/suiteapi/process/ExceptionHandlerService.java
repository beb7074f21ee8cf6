// Stand-in for the suite API type ExceptionHandlerService, which no registry serves.
package com.torneno.suiteapi.process;

public interface ExceptionHandlerService {
}
