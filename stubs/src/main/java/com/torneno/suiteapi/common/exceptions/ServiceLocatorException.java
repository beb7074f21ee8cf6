// Stand-in for the suite API's service locator exception; its message, and so toString(), is the error code.
package com.torneno.suiteapi.common.exceptions;

public class ServiceLocatorException extends Exception {

    public ServiceLocatorException(ErrorCode errorCode) {
        super(errorCode.name());
    }
}
