// Stand-in for the suite API type CalendarService, which no registry serves.
package com.torneno.suiteapi.process;

public interface CalendarService {
}
