/*
 * Computes site-wide comment counts. The total is a single CQL count of all comment content. The
 * footer, inline, unresolved-inline and resolved-inline counts each walk every space and page,
 * load that page's comments from roughly the last twelve months, and count those matching a
 * predicate. Totals are kept in an AtomicLong because the forEach lambdas cannot update a local
 * long. Every call repeats the walk, issuing one comment query per page.
 */
package com.bh.services;

import com.atlassian.confluence.api.model.content.SpaceStatus;
import com.atlassian.confluence.api.model.pagination.SimplePageRequest;
import com.atlassian.confluence.api.service.content.SpaceService;
import com.atlassian.confluence.api.service.search.CQLSearchService;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.CommentManager;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.spaces.SpaceManager;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CommentsStatsServiceImpl implements CommentsStatsService {

    private final Logger LOG = LoggerFactory.getLogger(CommentsStatsServiceImpl.class);

    private final CQLSearchService cqlSearchService;

    private final SpaceService spaceService;
    private final SpaceManager spaceManager;
    private final PageManager pageManager;
    private final CommentManager commentManager;

    @Autowired
    public CommentsStatsServiceImpl(CQLSearchService cqlSearchService,
                                    SpaceService spaceService,
                                    SpaceManager spaceManager,
                                    PageManager pageManager,
                                    CommentManager commentManager
    ) {
        this.cqlSearchService = cqlSearchService;
        this.spaceService = spaceService;
        this.spaceManager = spaceManager;
        this.pageManager = pageManager;
        this.commentManager = commentManager;
    }

    @Override
    public int getAllCommentsSize() {
        // This count has no date limit, unlike the per-type counts, so it need not equal their
        // sum.
        return this.cqlSearchService.countContent(
                "type=comment"
        );
    }

    @Override
    public long getFooterCommentsSize() {
        AtomicLong total = new AtomicLong(0);
        this.cqlSearchService.searchContent("type=space").getResults();
        this.spaceService.find().withStatus(SpaceStatus.CURRENT).fetchMany(new SimplePageRequest(1, 50));
        this.spaceManager.getAllSpaces().forEach(s -> {
            // Only pages are visited, fetched per space from PageManager, so comments on other
            // content types are not counted.
            List<Page> pages = pageManager.getPages(s, true);
            pages.forEach(p -> {
                // The cutoff is today's local date minus twelve months, at 00:00 UTC rather than
                // local midnight. It is recomputed for each page, so a run that crosses local
                // midnight can use two cutoffs. On the 15th of a month, the cutoff is 00:00 UTC on
                // the 15th twelve months earlier.
                Date since = Date.from(LocalDate.now().minusMonths(12).atStartOfDay().toInstant(ZoneOffset.UTC));
                List<Comment> pageComments = this.commentManager.getPageComments(p.getId(), since);
                // Footer comments are those not flagged inline.
                long count = pageComments.stream().filter(c -> !c.isInlineComment()).count();

                total.addAndGet(count);
            });
        });

        return total.get();
    }

    @Override
    public long getInlineCommentsSize() {
        AtomicLong total = new AtomicLong(0);
        this.spaceManager.getAllSpaces().forEach(s -> {
            List<Page> pages = pageManager.getPages(s, true);
            pages.forEach(p -> {
                Date since = Date.from(LocalDate.now().minusMonths(12).atStartOfDay().toInstant(ZoneOffset.UTC));
                List<Comment> pageComments = this.commentManager.getPageComments(p.getId(), since);
                long count = pageComments.stream().filter(Comment::isInlineComment).count();
                total.addAndGet(count);
            });
        });
        return total.get();
    }

    @Override
    public long getInlineUNRESCommentsSize() {
        AtomicLong total = new AtomicLong(0);
        this.spaceManager.getAllSpaces().forEach(s -> {
            List<Page> pages = pageManager.getPages(s, true);
            pages.forEach(p -> {
                Date since = Date.from(LocalDate.now().minusMonths(12).atStartOfDay().toInstant(ZoneOffset.UTC));
                List<Comment> pageComments = this.commentManager.getPageComments(p.getId(), since);
                // Only the resolved flag is tested, so a dangling inline comment that is not
                // resolved counts here, whereas the converter labels dangling comments Resolved.
                long count = pageComments.stream().filter(c -> (c.isInlineComment() && !c.getStatus().isResolved())).count();
                total.addAndGet(count);
            });
        });
        return total.get();
    }

    @Override
    public long getInlineRESCommentsSize() {

        AtomicLong total = new AtomicLong(0);
        this.spaceManager.getAllSpaces().forEach(s -> {
            List<Page> pages = pageManager.getPages(s, true);
            pages.forEach(p -> {
                Date since = Date.from(LocalDate.now().minusMonths(12).atStartOfDay().toInstant(ZoneOffset.UTC));
                List<Comment> pageComments = this.commentManager.getPageComments(p.getId(), since);
                // For the same cutoff, the resolved and unresolved inline counts together equal
                // the inline count.
                long count = pageComments.stream().filter(c -> (c.isInlineComment() && c.getStatus().isResolved())).count();
                total.addAndGet(count);
            });
        });
        return total.get();
    }
}
