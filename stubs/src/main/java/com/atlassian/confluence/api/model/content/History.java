/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.api.model.content;

import com.atlassian.confluence.api.model.people.User;

import java.time.OffsetDateTime;

public class History {
    private final OffsetDateTime createdAt;
    private final User createdBy;

    public History(OffsetDateTime createdAt, User createdBy) {
        this.createdAt = createdAt;
        this.createdBy = createdBy;
    }

    public OffsetDateTime getCreatedAt() {
        return createdAt;
    }

    public User getCreatedBy() {
        return createdBy;
    }
}
