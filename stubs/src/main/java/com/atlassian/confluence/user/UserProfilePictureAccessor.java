/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.user;

public interface UserProfilePictureAccessor {
    ProfilePictureInfo getUserProfilePicture(ConfluenceUser user);
}
