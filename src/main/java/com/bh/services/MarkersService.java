/*
 * Picks one comment out of a page's comments, given the page body.
 */
package com.bh.services;

import com.atlassian.confluence.pages.Comment;

import java.util.List;

public interface MarkersService {
    Comment getFirstComment(List<Comment> commentList, String pageBody);
}
