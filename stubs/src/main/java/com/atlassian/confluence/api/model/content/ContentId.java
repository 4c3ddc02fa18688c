/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.api.model.content;

public class ContentId {
    private final long id;

    public ContentId(long id) {
        this.id = id;
    }

    public long asLong() {
        return id;
    }
}
