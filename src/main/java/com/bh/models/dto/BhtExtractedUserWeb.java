/*
 * Immutable snapshot of a Confluence user's login name, full name and key, copied as strings when
 * the object is built.
 */
package com.bh.models.dto;

import com.atlassian.confluence.user.ConfluenceUser;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A user mentioned in a comment.
 */
@XmlRootElement
public class BhtExtractedUserWeb {

    private final String name;
    private final String fullName;
    private final String key;

    public BhtExtractedUserWeb(ConfluenceUser user) {
        this.name = user.getName();
        this.fullName = user.getFullName();
        // A user whose getKey returns null fails here with a NullPointerException.
        this.key = user.getKey().getStringValue();
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public String getKey() {
        return key;
    }
}
