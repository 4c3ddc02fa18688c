/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.api.model.people;

import com.atlassian.sal.api.user.UserKey;

import java.util.Optional;

public class User {
    private final String displayName;
    private final String username;
    private final UserKey userKey;
    private final Icon profilePicture;

    public User(String displayName, String username, UserKey userKey, Icon profilePicture) {
        this.displayName = displayName;
        this.username = username;
        this.userKey = userKey;
        this.profilePicture = profilePicture;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Optional<String> optionalUsername() {
        return Optional.ofNullable(username);
    }

    public Optional<UserKey> optionalUserKey() {
        return Optional.ofNullable(userKey);
    }

    public Icon getProfilePicture() {
        return profilePicture;
    }
}
