// Stand-in for the suite API type NotesContentService, which no registry serves.
package com.torneno.suiteapi.process;

public interface NotesContentService {
}
