// Stand-in for the service framework's marker of services that can be released.
package com.torneno.services;

public interface ReleasableService {
}
