// Stand-in for the suite API type LinksService, which no registry serves.
package com.torneno.suiteapi.portal.portlets.links;

public interface LinksService {
}
