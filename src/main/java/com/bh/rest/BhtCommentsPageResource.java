/*
 * Serves one page's comments as JSON. It fetches them through the comments service, filtered by
 * comment type and by a date range given as strings. It then orders them by id and trims the list.
 * A fixed cap of 200 comes first, and the caller's limit applies only below it.
 */
package com.bh.rest;

import com.bh.models.dto.BhtCommentWebModel;
import com.bh.services.BhtCommentsService;

import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Retrieves comment model DTO.
 */
@Path("/bht-comments-pages/")
@Component
public class BhtCommentsPageResource {

    private final BhtCommentsService bhtCommentsService;

    @Autowired
    public BhtCommentsPageResource(BhtCommentsService bhtCommentsService) {
        this.bhtCommentsService = bhtCommentsService;
    }

    @GET
    @Path("/page")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getPageComments(@QueryParam("id") long id, @QueryParam("commentType") String commentType, @QueryParam("fromDate") String fromDate, @QueryParam("toDate") String toDate, @QueryParam("limit") int limit) {
        // The limit parameter is not passed down, so all filtering by count happens here after the
        // full list is loaded.
        List<BhtCommentWebModel> comments = bhtCommentsService.getPageComments(id, commentType, fromDate, toDate);
        if (comments == null || comments.isEmpty()) {
            // Both null and empty results become an empty JSON array rather than a null body.
            return Response.ok(List.of()).build();
        }
        // The comparator uses the difference of the two ids, so smaller ids come first. The list
        // is sorted in place, so the service must return a modifiable list.
        comments.sort((o1, o2) -> (int) (o1.getId() - o2.getId()));
        int commentsSize = comments.size();
        // The 200 cap wins over any limit. For example, 250 comments with limit 10 return 200
        // comments, not 10.
        if (commentsSize > 200) {
            return Response.ok(comments.subList(0, 200)).build();
        }
        else if (limit == 0 || limit > commentsSize) {
            return Response.ok(comments).build();
        }
        // For example, 30 comments with limit 5 return the first five by id. subList returns a
        // view backed by the sorted list.
        List<BhtCommentWebModel> limitedComments = comments.subList(0, limit);
        return Response.ok(limitedComments).build();
    }

}
