// Stand-in for the suite API type PageService, which no registry serves.
package com.torneno.suiteapi.portal;

public interface PageService {
}
