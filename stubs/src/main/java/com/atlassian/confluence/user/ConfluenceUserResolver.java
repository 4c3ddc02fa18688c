/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.user;

import com.atlassian.sal.api.user.UserKey;

public interface ConfluenceUserResolver {
    ConfluenceUser getUserByKey(UserKey key);
}
