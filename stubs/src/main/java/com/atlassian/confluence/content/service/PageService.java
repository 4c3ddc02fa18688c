/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.content.service;

import com.atlassian.confluence.pages.Page;

public interface PageService {
    PageLocator getIdPageLocator(long pageId);

    PageLocator getTitleAndSpaceKeyPageLocator(String spaceKey, String title);

    /** Answers the located page, null where there is none. */
    interface PageLocator {
        Page getPage();
    }
}
