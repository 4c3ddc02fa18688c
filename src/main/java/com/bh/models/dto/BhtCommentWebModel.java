/*
 * Mutable bean describing one comment for XML or JSON output: its text, author, page, status,
 * links, dates and the users mentioned in it. Replies nest through a list of the same type, so one
 * instance can carry a whole thread. Each field starts as null, false or 0 and is filled only
 * through its setter. Under JAXB's default binding each public getter and setter pair becomes an
 * output property, so renaming a method renames that field in the output.
 */
package com.bh.models.dto;

import com.bh.rest.BhtCommentCreator;
import com.bh.rest.BhtPage;

import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class BhtCommentWebModel {

    private long id;
    private String body;
    private BhtCommentCreator creator;
    private boolean dangling;
    private String space;
    private BhtPage page;
    private String pageLink;
    private String pageTitle;
    private String type;
    private String markedContent;
    private String status;
    private String link;
    /**
     * Stored apart from parentId, which is a primitive and reads 0 when never set, so a parentId
     * of 0 alone does not show whether a parent was given.
     */
    private boolean hasParent;
    private long parentId;
    private String creationDate;
    private String formattedDate;
    private String profilePicture;
    private String location;
    /**
     * BhtExtractedUserWeb does not override equals, so this set keeps two instances made from the
     * same user as separate entries.
     */
    private Set<BhtExtractedUserWeb> extractedUsers;
    /**
     * Replies are models of this same type, and each can hold its own children, so the tree is as
     * deep as whatever is put into it.
     */
    private List<BhtCommentWebModel> children;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public BhtCommentCreator getCreator() {
        return creator;
    }

    public void setCreator(BhtCommentCreator creator) {
        this.creator = creator;
    }

    public boolean isDangling() {
        return dangling;
    }

    public void setDangling(boolean dangling) {
        this.dangling = dangling;
    }

    public String getSpace() {
        return space;
    }

    public void setSpace(String space) {
        this.space = space;
    }

    public BhtPage getPage() {
        return page;
    }

    public void setPage(BhtPage page) {
        this.page = page;
    }

    public String getPageLink() {
        return pageLink;
    }

    public void setPageLink(String pageLink) {
        this.pageLink = pageLink;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMarkedContent() {
        return markedContent;
    }

    public void setMarkedContent(String markedContent) {
        this.markedContent = markedContent;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * With the is prefix the bean property is named hasParent, not isHasParent.
     */
    public boolean isHasParent() {
        return hasParent;
    }

    public void setHasParent(boolean hasParent) {
        this.hasParent = hasParent;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Set<BhtExtractedUserWeb> getExtractedUsers() {
        return extractedUsers;
    }

    public void setExtractedUsers(Set<BhtExtractedUserWeb> extractedUsers) {
        this.extractedUsers = extractedUsers;
    }

    /**
     * Returns the stored list itself, so adding to it changes this model's replies; the list is
     * null until setChildren is called.
     */
    public List<BhtCommentWebModel> getChildren() {
        return children;
    }

    public void setChildren(List<BhtCommentWebModel> children) {
        this.children = children;
    }
}
