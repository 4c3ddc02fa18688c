/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.api.model.content;

public enum ContentRepresentation {
    VIEW
}
