// Stand-in for the suite API type MessagePublisherService, which no registry serves.
package com.torneno.suiteapi.messaging;

public interface MessagePublisherService {
}
