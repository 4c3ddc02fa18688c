/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.pages;

import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Attachment extends ContentEntityObject {
    private final Page page;
    private final String versionComment;
    private final List<Comment> comments = new ArrayList<>();

    public Attachment(long id, Page page, String fileName, String versionComment, ConfluenceUser creator, Date creationDate) {
        super(id, fileName, "", creator, creationDate);
        this.page = page;
        this.versionComment = versionComment;
        page.getAttachments().add(this);
    }

    public Page getPage() {
        return page;
    }

    public String getFileName() {
        return getTitle();
    }

    public String getVersionComment() {
        return versionComment;
    }

    public boolean isVersionCommentAvailable() {
        return versionComment != null && !versionComment.isEmpty();
    }

    public List<Comment> getComments() {
        return comments;
    }

    @Override
    public Space getSpace() {
        return page.getSpace();
    }

    @Override
    public String getUrlPath() {
        return "/download/attachments/" + page.getId() + "/" + getFileName();
    }
}
