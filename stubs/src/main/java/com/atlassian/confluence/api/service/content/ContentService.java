/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.api.service.content;

/** Imported by the plug-in's ConfluenceImports and called by none of its code. */
public interface ContentService {
}
