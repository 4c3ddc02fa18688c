/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.api.model;

public class Expansion {
    private final String propertyName;
    private final Expansions subExpansions;

    public Expansion(String propertyName) {
        this(propertyName, Expansions.of());
    }

    public Expansion(String propertyName, Expansions subExpansions) {
        this.propertyName = propertyName;
        this.subExpansions = subExpansions;
    }
}
