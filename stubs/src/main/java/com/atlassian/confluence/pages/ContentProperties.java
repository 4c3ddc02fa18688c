/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.pages;

import java.util.HashMap;
import java.util.Map;

public class ContentProperties {
    private final Map<String, String> properties = new HashMap<>();

    public String getStringProperty(String name) {
        return properties.get(name);
    }

    public void setStringProperty(String name, String value) {
        properties.put(name, value);
    }
}
