// Stand-in for the suite API's error codes that the service locator raises.
package com.torneno.suiteapi.common.exceptions;

public enum ErrorCode {
    SERVICE_LOCATOR_INITIALIZATION_ERROR_SAX,
    SERVICE_LOCATOR_INITIALIZATION_ERROR_IO,
    SERVICE_LOCATOR_INITIALIZATION_ERROR_CLASS
}
