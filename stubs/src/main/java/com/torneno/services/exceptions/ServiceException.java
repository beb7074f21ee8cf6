// Stand-in for the service framework's checked service exception.
package com.torneno.services.exceptions;

public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
