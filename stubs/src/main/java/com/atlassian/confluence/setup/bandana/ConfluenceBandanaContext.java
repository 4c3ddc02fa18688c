/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.setup.bandana;

import com.atlassian.bandana.BandanaContext;

/** The global context: every instance is the same context. */
public class ConfluenceBandanaContext implements BandanaContext {

    @Override
    public boolean equals(Object other) {
        return other instanceof ConfluenceBandanaContext;
    }

    @Override
    public int hashCode() {
        return ConfluenceBandanaContext.class.hashCode();
    }
}
