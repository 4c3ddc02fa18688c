/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.api.model.people;

public class Icon {
    private final String path;

    public Icon(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
