package com.bh.services;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.pages.Comment;
import com.bh.models.dto.BhtCommentWebModel;

import java.util.List;

/**
 * Service which retrieves all comments from page, user or space.
 */
public interface BhtCommentsService {

    /**
     * Get comments of the given spaces.
     *
     * @return Web model comments type of {@link BhtCommentWebModel}.
     */
    List<BhtCommentWebModel> getSpaceComments(String spaceKeys, String commentType, String dateFrom, String dateTo);

    /**
     * Returns the comments of one page, filtered by type and date range. BhtCommentsPageResource
     * treats a null result as an empty list and applies its own limit afterwards.
     */
    List<BhtCommentWebModel> getPageComments(long id, String commentType, String fromDate, String toDate);

    List<Comment> getPageInlineComments(long pageId);

    List<Comment> getCommentsByDates(List<Comment> comments, String dateFrom, String dateTo);

    /**
     * Get all comments of the user.
     *
     * @param userName to search comments.
     *
     * @return Web model comments type of {@link Content}.
     */
    List<Content> getUserComments(String userName);

    /**
     * Returns web models rather than the Content returned by getUserComments. It backs the
     * /bht-comments/user endpoint.
     */
    List<BhtCommentWebModel> getUserBhtComments(String userName);

    /**
     * Get footer level comments.
     *
     * @return Web model comments type of {@link Content}.
     */
    List<Content> getFooterComments();

    /**
     * Get inline level comments.
     *
     * @return Web model comments type of {@link Content}.
     */
    List<Content> getInlineComments();
}
