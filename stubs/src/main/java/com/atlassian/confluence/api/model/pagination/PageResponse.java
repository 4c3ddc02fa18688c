/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.api.model.pagination;

import java.util.List;

public class PageResponse<T> {
    private final List<T> results;

    public PageResponse(List<T> results) {
        this.results = results;
    }

    public List<T> getResults() {
        return results;
    }
}
