/*
 * Declares the two conversions to BhtCommentWebModel: one from a Comment entity, and one from REST
 * API Content, which may throw IOException.
 */
package com.bh.services;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.pages.Comment;
import com.bh.models.dto.BhtCommentWebModel;

import java.io.IOException;

public interface CommentToModelConv {
     BhtCommentWebModel convertToModel(Comment comment);

     BhtCommentWebModel convertToModel(final Content comment) throws IOException;
}
