/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.xhtml.api;

import com.atlassian.confluence.pages.ContentEntityObject;

public interface XhtmlContent {
    ContentEntityObject convertWikiBodyToStorage(ContentEntityObject entity);
}
