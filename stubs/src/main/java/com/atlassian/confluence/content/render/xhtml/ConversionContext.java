/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.content.render.xhtml;

import com.atlassian.confluence.pages.Page;

/** The page being rendered. */
public class ConversionContext {
    private final Page entity;

    public ConversionContext(Page entity) {
        this.entity = entity;
    }

    public Page getEntity() {
        return entity;
    }

    public String getSpaceKey() {
        return entity.getSpaceKey();
    }
}
