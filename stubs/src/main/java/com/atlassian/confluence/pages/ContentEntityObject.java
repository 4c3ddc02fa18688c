/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.confluence.pages;

import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.ConfluenceUser;

import java.util.Date;

import org.jsoup.Jsoup;

/** Content held in memory: its body is kept in storage format. */
public abstract class ContentEntityObject {
    private final long id;
    private final String title;
    private final String body;
    private final ConfluenceUser creator;
    private final Date creationDate;
    private boolean deleted;

    protected ContentEntityObject(long id, String title, String body, ConfluenceUser creator, Date creationDate) {
        this.id = id;
        this.title = title;
        this.body = body == null ? "" : body;
        this.creator = creator;
        this.creationDate = creationDate;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayTitle() {
        return title;
    }

    public String getBodyAsString() {
        return body;
    }

    public String getBodyAsStringWithoutMarkup() {
        return Jsoup.parseBodyFragment(body).text();
    }

    public ConfluenceUser getCreator() {
        return creator;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public abstract Space getSpace();

    public abstract String getUrlPath();
}
