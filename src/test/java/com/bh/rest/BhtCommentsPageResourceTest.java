/*
 * Calls the page comments endpoint of BhtCommentsPageResource as bob and compares the ids it
 * returns, checking the date window, the id order, the type filter and the limit.
 */
package com.bh.rest;

import com.atlassian.confluence.pages.CommentStatus;
import com.bh.PluginTestBase;
import com.bh.models.dto.BhtCommentWebModel;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class BhtCommentsPageResourceTest extends PluginTestBase {

    @SuppressWarnings("unchecked")
    private List<Long> pageComments(long pageId, String type, int limit) {
        List<BhtCommentWebModel> comments = (List<BhtCommentWebModel>) bean(BhtCommentsPageResource.class)
                .getPageComments(pageId, type, null, null, limit).getEntity();
        return comments.stream().map(BhtCommentWebModel::getId).collect(Collectors.toList());
    }

    @Test
    void pageCommentsOfTheLastDaysInOrderAndByType() {
        // Comment 15 on home is thirty days old, so none of the three lists contains it.
        assertEquals(List.of(10L, 11L, 12L, 13L, 14L), pageComments(1, null, 0));
        assertEquals(List.of(10L, 11L), pageComments(1, "Simple", 0));
        assertEquals(List.of(12L, 13L, 14L), pageComments(1, "Inline", 0));
    }

    @Test
    void pageCommentsAreCutToTheLimitAndCappedAt200() {
        // These 205 footer comments plus child's dangling comment 16 make 206 in all, and they
        // must come back cut to 200.
        for (long id = 1000; id < 1205; id++) {
            content.addComment(id, child, null, bob, daysAgo(1), "<p>many</p>", false, CommentStatus.Value.OPEN);
        }

        assertEquals(List.of(10L, 11L), pageComments(1, null, 2));
        assertEquals(200, pageComments(2, null, 0).size());
        // Bob cannot see page 4, so its list is empty.
        assertEquals(List.of(), pageComments(4, null, 0));
    }
}
