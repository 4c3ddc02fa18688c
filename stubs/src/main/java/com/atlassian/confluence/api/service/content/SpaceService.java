/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.api.service.content;

import com.atlassian.confluence.api.model.content.SpaceStatus;
import com.atlassian.confluence.api.model.pagination.PageResponse;
import com.atlassian.confluence.api.model.pagination.SimplePageRequest;
import com.atlassian.confluence.spaces.Space;

public interface SpaceService {
    SpaceFinder find();

    interface SpaceFinder {
        SpaceFinder withStatus(SpaceStatus status);

        PageResponse<Space> fetchMany(SimplePageRequest request);
    }
}
