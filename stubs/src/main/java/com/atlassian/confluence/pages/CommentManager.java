/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.pages;

import java.util.Date;
import java.util.List;

public interface CommentManager {
    Comment getComment(long id);

    /** The page's comments created after the given date. */
    List<Comment> getPageComments(long pageId, Date since);
}
