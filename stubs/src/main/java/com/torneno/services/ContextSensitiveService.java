// Stand-in for the service framework's interface of services that take the caller's context.
package com.torneno.services;

public interface ContextSensitiveService {

    void setServiceContext(ServiceContext serviceContext);
}
