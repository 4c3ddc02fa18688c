/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.web.context;

import javax.servlet.http.HttpServletRequest;

public interface HttpContext {
    /** The request being served. */
    HttpServletRequest getRequest();
}
