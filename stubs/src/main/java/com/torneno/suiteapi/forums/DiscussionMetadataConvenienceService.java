// Stand-in for the suite API type DiscussionMetadataConvenienceService, which no registry serves.
package com.torneno.suiteapi.forums;

public interface DiscussionMetadataConvenienceService {
}
