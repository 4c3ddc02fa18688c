/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.pages;

import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A comment on a page or an attachment; it is added to its container's comments. */
public class Comment extends ContentEntityObject {
    private final ContentEntityObject container;
    private final Comment parent;
    private final boolean inlineComment;
    private final List<Comment> children = new ArrayList<>();
    private final ContentProperties properties = new ContentProperties();
    private CommentStatus status;

    public Comment(long id, ContentEntityObject container, Comment parent, ConfluenceUser creator, Date creationDate,
                   String body, boolean inlineComment, CommentStatus status) {
        super(id, null, body, creator, creationDate);
        this.container = container;
        this.parent = parent;
        this.inlineComment = inlineComment;
        this.status = status;
        // Constructing a comment here adds it to its parent's children and its container's
        // comments, whereas Confluence's Comment is built empty and linked through setters.
        if (parent != null) {
            parent.children.add(this);
        }
        if (container instanceof Page) {
            ((Page) container).getComments().add(this);
        } else {
            ((Attachment) container).getComments().add(this);
        }
    }

    public ContentEntityObject getContainer() {
        return container;
    }

    @Override
    public Space getSpace() {
        return container.getSpace();
    }

    public Comment getParent() {
        return parent;
    }

    public List<Comment> getChildren() {
        return children;
    }

    public boolean isInlineComment() {
        return inlineComment;
    }

    public CommentStatus getStatus() {
        return status;
    }

    public void setStatus(CommentStatus status) {
        this.status = status;
    }

    public ContentProperties getProperties() {
        return properties;
    }

    @Override
    public String getUrlPath() {
        String path = container.getUrlPath();
        return path + (path.contains("?") ? "&" : "?") + "focusedCommentId=" + getId() + "#comment-" + getId();
    }
}
