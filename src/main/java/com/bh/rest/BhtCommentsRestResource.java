/*
 * Exposes JSON GET endpoints under one root path for comment data and settings. Comment lists are
 * fetched through the comments service, by space keys with type and date filters or by user name.
 * Each comment statistic is a single count from the stats service, wrapped in a small JSON object
 * with one size field. The panel-location endpoint converts stored banner models into DTOs. A
 * final endpoint loads one comment through the Confluence comment manager and returns the users
 * extracted from it. Each dependency comes in through the constructor and is held in a final
 * field, and no other state is shared between requests.
 */
package com.bh.rest;

import com.atlassian.confluence.pages.Comment;
import com.atlassian.confluence.pages.CommentManager;
import com.bh.models.dto.BhtCommentWebModel;
import com.bh.models.dto.SpaceBannerModelDto;
import com.bh.services.AoModelsService;
import com.bh.services.BhtCommentsService;
import com.bh.services.CommentsStatsService;
import com.bh.services.UsersExtractorService;

import jakarta.inject.Inject;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * Resource which retrieves all comment and statistics.
 */
@Component
@Path("/bht-comments")
public class BhtCommentsRestResource {

    /**
     * Builds the comment web models for the space and user endpoints.
     */
    private final BhtCommentsService bhtCommentsService;
    /**
     * Supplies the counts for the four stats endpoints.
     */
    private final CommentsStatsService statsService;
    /**
     * Source of the stored space banner models listed by the panel-location endpoint.
     */
    private final AoModelsService aoModelsService;
    private final UsersExtractorService extractorService;
    /**
     * Confluence lookup used to turn a comment id into a Comment before users are extracted from
     * it.
     */
    private final CommentManager commentManager;

    @Inject
    public BhtCommentsRestResource(BhtCommentsService bhtCommentsService, CommentsStatsService statsService,
                                   AoModelsService aoModelsService, UsersExtractorService extractorService, CommentManager commentManager) {
        this.bhtCommentsService = bhtCommentsService;
        this.statsService = statsService;
        this.aoModelsService = aoModelsService;
        this.extractorService = extractorService;
        this.commentManager = commentManager;
    }

    @Path("/spaces")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSpacesComments(@Context HttpServletRequest request, @QueryParam("spaceKeys") String spaceKeys, @QueryParam("commentType") String commentType,
                                      @QueryParam("dateFrom") String dateFrom, @QueryParam("dateTo") String dateTo) {
        // The injected request is not read. The space keys, type and date strings go to the
        // service unchanged, and the service's list is returned as the body.
        List<BhtCommentWebModel> models = bhtCommentsService.getSpaceComments(spaceKeys, commentType, dateFrom, dateTo);
        return Response.ok(models).build();
    }

    @Path("/user")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getUserComments(@QueryParam("userName") String userName) {
        final List<BhtCommentWebModel> userComments = bhtCommentsService.getUserBhtComments(userName);
        // Besides an explicit 200 status, this response alone carries a vendor header with the
        // value BHT.
        return Response.ok(userComments)
                .status(HttpStatus.SC_OK)
                .header("vendor", "BHT").build();
    }

    @Path("/stats/footer-comments")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getFooterCommentsStats() {
        // The JSON is built by hand with String.format. A count of 12 gives the body {"size": 12}.
        // The same pattern repeats for the inline, unresolved and resolved counts below.
        return Response.ok(String.format("{\"size\": %d}", statsService.getFooterCommentsSize())).status(HttpStatus.SC_OK).build();
    }

    @Path("/stats/inline-comments")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getInlineCommentsStats() {
        return Response.ok(String.format("{\"size\": %d}", statsService.getInlineCommentsSize())).status(HttpStatus.SC_OK).build();
    }

    @Path("/stats/unres-comments")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getUnresCommentsStats() {
        // Reports the count of inline comments in the unresolved state.
        return Response.ok(String.format("{\"size\": %d}", statsService.getInlineUNRESCommentsSize())).status(HttpStatus.SC_OK).build();
    }

    @Path("/stats/res-comments")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getResCommentsStats() {
        // Reports the count of inline comments in the resolved state.
        return Response.ok(String.format("{\"size\": %d}", statsService.getInlineRESCommentsSize())).status(HttpStatus.SC_OK).build();
    }

    @Path("/panel/location")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getPanelLocations() {
        // Each stored banner model becomes a DTO holding only its space key and display value.
        // Order follows the list returned by the models service.
        return Response.ok(aoModelsService.getAllModels()
                .stream()
                .map(s -> new SpaceBannerModelDto(s.getSpaceKey(), s.getDisplayValue()))
                .collect(Collectors.toList())).status(HttpStatus.SC_OK).build();
    }

    @Path("/user/{commentId}/comments")
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public Response getUsersFromComment(@PathParam(value="commentId") String commentId) {
        // Long.parseLong throws NumberFormatException when the path segment is not a decimal
        // number.
        Comment comment = commentManager.getComment(Long.parseLong(commentId));
        return Response.ok(extractorService.extractUsers(comment)).build();
    }

}
