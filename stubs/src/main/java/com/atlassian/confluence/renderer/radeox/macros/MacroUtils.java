/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.renderer.radeox.macros;

import java.util.HashMap;
import java.util.Map;

import standin.RequestHttpContext;

public final class MacroUtils {
    private MacroUtils() {
    }

    /** Holds {@code req}, the request being served, as Confluence's default context does. */
    public static Map<String, Object> defaultVelocityContext() {
        Map<String, Object> context = new HashMap<>();
        context.put("req", new RequestHttpContext().getRequest());
        return context;
    }
}
