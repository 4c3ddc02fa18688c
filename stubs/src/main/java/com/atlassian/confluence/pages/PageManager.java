/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.pages;

import com.atlassian.confluence.spaces.Space;

import java.util.List;

public interface PageManager {
    List<Page> getPages(Space space, boolean currentOnly);

    Page getPage(String spaceKey, String title);
}
