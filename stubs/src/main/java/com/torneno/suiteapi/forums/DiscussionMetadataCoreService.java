// Stand-in for the suite API type DiscussionMetadataCoreService, which no registry serves.
package com.torneno.suiteapi.forums;

public interface DiscussionMetadataCoreService {
}
