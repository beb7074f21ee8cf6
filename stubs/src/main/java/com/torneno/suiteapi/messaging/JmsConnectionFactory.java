// Stand-in for the suite API type JmsConnectionFactory, which no registry serves.
package com.torneno.suiteapi.messaging;

public interface JmsConnectionFactory {
}
