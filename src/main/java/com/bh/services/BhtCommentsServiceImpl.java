/*
 * Serves comment listings by reading Confluence pages that the current user may view, filtering
 * their comments by type and creation date, and passing each match to CommentToModelConv to build
 * a BhtCommentWebModel. Space and page listings work on Comment entities loaded through
 * PageManager and PageService. User listings query CQLSearchService and convert the Content
 * results it returns. Date arguments are yyyy-MM-dd strings, parsed with a per-thread
 * SimpleDateFormat or a shared DateTimeFormatter. Each listing builds and returns a new list.
 */
package com.bh.services;

import com.atlassian.confluence.api.model.Expansion;
import com.atlassian.confluence.api.model.Expansions;
import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.service.search.CQLSearchService;
import com.atlassian.confluence.content.service.PageService;
import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.PageManager;
import com.atlassian.confluence.security.Permission;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.bh.models.dto.BhtCommentWebModel;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BhtCommentsServiceImpl implements BhtCommentsService {

    private final Logger LOG = LoggerFactory.getLogger(BhtCommentsServiceImpl.class);

    /**
     * SimpleDateFormat keeps mutable parse state, so each calling thread gets its own instance.
     * Parsing yyyy-MM-dd yields local midnight at the start of that day.
     */
    ThreadLocal<SimpleDateFormat> formatterOld = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd"));
    /**
     * DateTimeFormatter is immutable, so one shared instance serves all threads; only
     * getPageComments uses it, for dateTo.
     */
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final PageManager pageManager;
    private final PageService pageService;
    private final SpaceManager spaceManager;
    private final PermissionManager permissionManager;
    private final CommentToModelConv commentToModelConv;
    private final CQLSearchService cqlSearchService;

    @Autowired
    public BhtCommentsServiceImpl(
            PageManager pageManager,
            PageService pageService,
            SpaceManager spaceManager,
            PermissionManager permissionManager,
            CommentToModelConv commentToModelConv, CQLSearchService cqlSearchService
    ) {
        this.pageManager = pageManager;
        this.pageService = pageService;
        this.spaceManager = spaceManager;
        this.permissionManager = permissionManager;
        this.commentToModelConv = commentToModelConv;
        this.cqlSearchService = cqlSearchService;
    }

    @Override
    public List<BhtCommentWebModel> getSpaceComments(String spaceKeys, String commentType, String dateFrom, String dateTo) {

        // A null or empty key list returns an empty list before any date parsing or page loading.
        if (spaceKeys == null || spaceKeys.isEmpty()) {
            return new ArrayList<>();
        }

        Date dateFromNew = null;
        Date dateToNew = null;

        if (dateFrom != null && !dateFrom.isEmpty()) {
            try {
                dateFromNew = this.formatterOld.get().parse(dateFrom);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // With no dateFrom, the window starts exactly seven days before now, at the current
            // time of day rather than at midnight.
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, -7);
            dateFromNew = calendar.getTime();
        }

        if (dateTo != null && !dateTo.isEmpty()) {
            try {
                dateToNew = formatterOld.get().parse(dateTo);
            } catch (ParseException e) {
                LOG.error(" [BHT Comments Manager] . Error getting Space" + spaceKeys + " comments: " + e.getMessage());
            }
        } else {
            // With no dateTo, the window ends at the current instant.
            dateToNew = new Date();
        }

        List<Page> allPages = new ArrayList<>();
        // Keys are split on commas without trimming, so "A,B" looks up A and B, while "A, B" looks
        // up A and " B".
        String[] spaceKeysArr = spaceKeys.split(",");
        for (String key:
             spaceKeysArr) {
            List<Page> spacePages = this.pageManager.getPages(spaceManager.getSpace(key), true);
            for (Page page: spacePages
                 ) {
                // Only pages the user held in AuthenticatedUserThreadLocal may view are kept; the
                // check runs once per page across all requested spaces.
                if (permissionManager.hasPermission(AuthenticatedUserThreadLocal.get(), Permission.VIEW, page)) {
                    allPages.add(page);
                }
            }
        }

        // The type match is exact and case-sensitive; any value other than "All", "Simple" or
        // "Inline" falls through to the empty list at the end. "All" runs the Simple and Inline
        // collection passes in turn, so every footer comment from every page comes before every
        // inline comment.
        if (commentType.equals("All")) {
            List<Comment> allComments = new ArrayList<>();
            List<Comment> simpleComments = new ArrayList<>();
            List<Comment> inlineComments = new ArrayList<>();
            for (Page page: allPages
            ) {
                for (Comment comment: page.getComments()
                ) {
                    // Footer comments are taken regardless of parent, so replies appear as entries
                    // of their own.
                    if (!comment.isInlineComment()) {
                        simpleComments.add(comment);

                    }
                }
            }

            for (Page page: allPages
            ) {
                for (Comment comment: page.getComments()
                ) {

                    // Inline threads are taken from their root, followed directly by its replies.
                    // A reply met on its own is skipped because its parent is set, so each reply
                    // is listed once at this level.
                    if (comment.isInlineComment() && comment.getParent() == null) {
                        inlineComments.add(comment);
                           for (Comment child: comment.getChildren()
                                ) {
                               // Each reply gets its root's status before conversion, so a reply
                               // in a resolved thread is reported as resolved. This changes the
                               // Comment object held in memory.
                               child.setStatus(comment.getStatus());
                               inlineComments.add(child);
                        }
                    }
                }
            }

            allComments.addAll(simpleComments);
            allComments.addAll(inlineComments);

            List<BhtCommentWebModel> returnComments = new ArrayList<>();

            for (Comment comment: allComments
            ) {
                // Both bounds are exclusive, so a comment created exactly at either bound is
                // dropped. A parsed dateTo is midnight at the start of that day, so comments made
                // during the dateTo day fall outside the window.
                if (comment.getCreationDate().after(dateFromNew) && comment.getCreationDate().before(dateToNew)) {
                    // The converter also nests each root's replies in its model, so an inline
                    // reply appears both inside its root's children and as its own entry.
                    returnComments.add(commentToModelConv.convertToModel(comment));
                }
            }

            return returnComments;
        } else if (commentType.equals("Simple")) {
            List<Comment> simpleComments = new ArrayList<>();
            for (Page page: allPages
            ) {
                for (Comment comment: page.getComments()
                ) {
                    if (!comment.isInlineComment()) {
                        simpleComments.add(comment);

                    }
                }
            }

            List<BhtCommentWebModel> returnComments = new ArrayList<>();

            for (Comment comment: simpleComments
            ) {
                if (comment.getCreationDate().after(dateFromNew) && comment.getCreationDate().before(dateToNew)) {
                    returnComments.add(commentToModelConv.convertToModel(comment));
                }
            }

            return returnComments;
        } else if (commentType.equals("Inline")) {
            List<Comment> inlineComments = new ArrayList<>();
            for (Page page: allPages
            ) {
                for (Comment comment: page.getComments()
                ) {

                    // Same thread handling as the All branch: the root first, then its replies
                    // carrying the root's status.
                    if (comment.isInlineComment() && comment.getParent() == null) {
                        inlineComments.add(comment);
                        for (Comment child: comment.getChildren()
                        ) {
                            child.setStatus(comment.getStatus());
                            inlineComments.add(child);
                        }
                    }
                }
            }

            List<BhtCommentWebModel> returnComments = new ArrayList<>();

            for (Comment comment: inlineComments
            ) {
                if (comment.getCreationDate().after(dateFromNew) && comment.getCreationDate().before(dateToNew)) {
                    returnComments.add(commentToModelConv.convertToModel(comment));
                }
            }

            return returnComments;
        }


        return new ArrayList<>();
    }

    @Override
    public List<Comment> getPageInlineComments(long pageId) {
        // Returns raw Comment entities flagged inline, roots and replies alike as getComments
        // lists them, with no date filter. A page the user cannot view yields an empty list.
        Page page = this.pageService.getIdPageLocator(pageId).getPage();
        if (!permissionManager.hasPermission(AuthenticatedUserThreadLocal.get(), Permission.VIEW, page)) {
            return new ArrayList<>();
        }
        List<Comment> comments = page.getComments().stream()
                .filter(Comment::isInlineComment)
                .collect(Collectors.toList());

        return comments;
    }

    @Override
    public List<Comment> getCommentsByDates(List<Comment> comments, String dateFrom, String dateTo) {
        List<Comment> commentList = new ArrayList<>();
        try {
            // Both dates are required here. If either fails to parse, the error is logged and the
            // empty list is returned, because the stream never runs. Bounds are exclusive, as in
            // getSpaceComments.
            Date fromDate = this.formatterOld.get().parse(dateFrom);
            Date toDate = this.formatterOld.get().parse(dateTo);

            comments.stream()
                    .filter(c -> c.getCreationDate().after(fromDate) && c.getCreationDate().before(toDate))
                    .forEach(commentList::add);

        } catch (ParseException e) {
            LOG.error(" [BHT Comments Manager] . Error in method getCommentsByDates: " + e.getMessage());
        }
        return commentList;
    }

    @Override
    public List<BhtCommentWebModel> getPageComments(
            final long pageId,
            final String commentsType,
            final String dateFrom,
            final String dateTo
    ) {
        Page page = this.pageService.getIdPageLocator(pageId).getPage();
        List<BhtCommentWebModel> models = new ArrayList<>();
        if (!permissionManager.hasPermission(AuthenticatedUserThreadLocal.get(), Permission.VIEW, page)) {
            return models;
        }
        List<Comment> comments = page.getComments();
        // A null comment list goes straight to the empty result.
        if (comments != null) {
            try {
                // dateFrom falls back to local midnight eight days ago when it is null, empty or
                // contains a space; otherwise it is parsed as yyyy-MM-dd.
                Date dateFromDate = dateFrom != null && !dateFrom.equals("") && !dateFrom.contains(" ") ? formatterOld.get().parse(dateFrom) : Date.from(LocalDate.now().minusDays(8).atStartOfDay().atZone(ZoneId.systemDefault()).
                        toInstant());
                // dateTo moves to 01:01 local time on the following day, so the whole dateTo day
                // lies under the exclusive bound, as does the first hour and minute of the next.
                // For a dateTo of day D, comments at 23:59 on D and at 00:30 on D+1 are both kept.
                // LocalDate.parse throws the unchecked DateTimeParseException, which the
                // ParseException handler does not catch. With no dateTo, the bound is local
                // midnight starting tomorrow.
                Date dateToDate = dateTo != null && !dateTo.isEmpty() ? Date.from(LocalDate.parse(dateTo, this.formatter).plusDays(1).atTime(1, 1).atZone(ZoneId.systemDefault()).
                        toInstant()) : Date.from(LocalDate.now().plusDays(1).atStartOfDay().atZone(ZoneId.systemDefault()).
                        toInstant());

                // Null comments and comments without a creation date are removed before the window
                // check dereferences them.
                comments.stream()
                        .filter(Objects::nonNull)
                        .filter(c -> Objects.nonNull(c.getCreationDate()))
                        .filter(c -> c.getCreationDate().after(dateFromDate) && c.getCreationDate().before(dateToDate))
                        .filter(c -> !"Simple".equals(commentsType) || !c.isInlineComment())
                        .filter(c -> !"Inline".equals(commentsType) || c.isInlineComment())
                        .forEach(c -> models.add(this.commentToModelConv.convertToModel(c)));
                return models;
            } catch (ParseException e) {
                LOG.error(" [BHT Comments Manager] Error parsing comment dates: " + e.getMessage());
            }
        }
        return models;
    }

    @Override
    public List<Content> getUserComments(final String userName) {
        // The username goes into a double-quoted CQL literal through escapeCqlValue. The
        // expansions load the body view, space, container and history that convertToModel(Content)
        // reads.
        return this.cqlSearchService.searchContent(String.format("type=comment and creator = \"%s\"", escapeCqlValue(userName)),
                new Expansion("body", Expansions.of("view")),
                new Expansion("space"),
                new Expansion("container"),
                new Expansion("history")
        ).getResults();
    }

    @Override
    public List<BhtCommentWebModel> getUserBhtComments(String username) {

        List<Content> comments = this.cqlSearchService.searchContent(
                String.format("type=comment and creator = \"%s\"", escapeCqlValue(username)),
                new Expansion("body", Expansions.of("view")),
                new Expansion("space"),
                new Expansion("container"),
                new Expansion("history")
        ).getResults();
        // convertToModel(Content) declares IOException, which a stream lambda cannot throw, so it
        // is wrapped in RuntimeException; the first failure aborts the whole list.
        List<BhtCommentWebModel> bhtComments = comments.stream().map(c -> {
            try {
                return this.commentToModelConv.convertToModel(c);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }).collect(Collectors.toList());
        return bhtComments;
    }

    // Escapes a value for use inside a double-quoted CQL string literal.
    private static String escapeCqlValue(String value) {
        if (value == null) {
            return "";
        }
        // Backslashes are doubled before quotes are escaped; in the other order, the backslash
        // added before each quote would itself be doubled. For a"b\c, the result is a\"b\\c. A
        // null value gives an empty literal.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    @Override
    @Deprecated
    public List<Content> getFooterComments() {
        return null;
    }

    @Override
    @Deprecated
    public List<Content> getInlineComments() {
        return null;
    }
}
