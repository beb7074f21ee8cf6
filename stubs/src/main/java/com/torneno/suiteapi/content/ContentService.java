// Stand-in for the suite API type ContentService, which no registry serves.
package com.torneno.suiteapi.content;

public interface ContentService {
}
