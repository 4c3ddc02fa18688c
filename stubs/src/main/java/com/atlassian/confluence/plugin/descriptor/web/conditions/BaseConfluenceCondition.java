/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.plugin.descriptor.web.conditions;

import com.atlassian.confluence.plugin.descriptor.web.WebInterfaceContext;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.plugin.web.Condition;

import java.util.Map;

public abstract class BaseConfluenceCondition implements Condition {

    @Override
    public void init(Map<String, String> params) {
    }

    @Override
    public boolean shouldDisplay(Map<String, Object> context) {
        // Only the space entry is passed on, while Confluence's version also reads the page and
        // user.
        return shouldDisplay(new WebInterfaceContext((Space) context.get("space")));
    }

    protected abstract boolean shouldDisplay(WebInterfaceContext context);
}
