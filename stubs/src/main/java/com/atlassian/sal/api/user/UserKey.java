/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.sal.api.user;

import java.util.Objects;

public class UserKey {
    private final String stringValue;

    public UserKey(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UserKey && Objects.equals(stringValue, ((UserKey) other).stringValue);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(stringValue);
    }
}
