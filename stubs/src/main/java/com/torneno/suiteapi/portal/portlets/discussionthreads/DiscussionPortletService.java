// Stand-in for the suite API type DiscussionPortletService, which no registry serves.
package com.torneno.suiteapi.portal.portlets.discussionthreads;

public interface DiscussionPortletService {
}
