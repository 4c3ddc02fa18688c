/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.api.model;

import java.util.List;

public class Expansions {
    private final List<String> names;

    private Expansions(List<String> names) {
        this.names = names;
    }

    public static Expansions of(String... names) {
        return new Expansions(List.of(names));
    }
}
