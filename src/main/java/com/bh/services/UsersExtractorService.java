/*
 * Resolves the set of Confluence users mentioned inside a single comment.
 */
package com.bh.services;

import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.user.ConfluenceUser;

import java.util.Set;

public interface UsersExtractorService {
    Set<ConfluenceUser> extractUsers(Comment comment);
}
