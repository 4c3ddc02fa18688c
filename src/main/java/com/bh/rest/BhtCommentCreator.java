/*
 * Mutable bean naming a comment's author for output: login name, display name, user key, a link
 * and an icon link. BhtCommentWebModel holds one as its creator, and every field stays null until
 * its setter is called.
 */
package com.bh.rest;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB maps each getter and setter pair as a property, so renaming a method renames the output
 * field.
 */
@XmlRootElement
public class BhtCommentCreator {

    private String name;
    private String displayName;
    private String userKey;
    private String link;
    private String iconLink;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }
}
