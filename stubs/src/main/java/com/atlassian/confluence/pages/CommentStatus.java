/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.pages;

public class CommentStatus {
    public enum Value { OPEN, RESOLVED, DANGLING }

    private final Value value;

    public CommentStatus(Value value) {
        this.value = value;
    }

    public boolean isResolved() {
        return value == Value.RESOLVED;
    }

    public boolean isDangling() {
        return value == Value.DANGLING;
    }
}
