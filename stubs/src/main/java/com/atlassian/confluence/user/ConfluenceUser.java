/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.user;

import com.atlassian.sal.api.user.UserKey;

public class ConfluenceUser {
    private final String name;
    private final String fullName;
    private final UserKey key;

    public ConfluenceUser(String name, String fullName, UserKey key) {
        this.name = name;
        this.fullName = fullName;
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public UserKey getKey() {
        return key;
    }
}
