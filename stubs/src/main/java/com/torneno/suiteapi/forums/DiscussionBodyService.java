// Stand-in for the suite API type DiscussionBodyService, which no registry serves.
package com.torneno.suiteapi.forums;

public interface DiscussionBodyService {
}
