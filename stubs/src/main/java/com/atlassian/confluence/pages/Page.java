/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.pages;

import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Page extends ContentEntityObject {
    private final Space space;
    private final List<Page> children = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Attachment> attachments = new ArrayList<>();

    public Page(long id, Space space, String title, Page parent, String body, ConfluenceUser creator, Date creationDate) {
        super(id, title, body, creator, creationDate);
        this.space = space;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    @Override
    public Space getSpace() {
        return space;
    }

    public String getSpaceKey() {
        return space.getKey();
    }

    /** Every comment of the page, replies included. */
    public List<Comment> getComments() {
        return comments;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public List<Page> getDescendants() {
        List<Page> descendants = new ArrayList<>();
        for (Page child : children) {
            descendants.add(child);
            descendants.addAll(child.getDescendants());
        }
        return descendants;
    }

    @Override
    public String getUrlPath() {
        return "/pages/viewpage.action?pageId=" + getId();
    }
}
