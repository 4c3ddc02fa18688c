/*
 * Calls BhtCommentsRestResource as bob over the shared content and checks several results: space
 * comment lists by type and date range, the same lists requested from several threads at once, a
 * CQL author search, an author without a user key, comment statistics, saved panel locations and
 * mentioned users. Most checks compare sets of ids, so the order of the lists is left unchecked.
 */
package com.bh.rest;

import com.atlassian.confluence.api.model.content.Content;
import com.atlassian.confluence.api.model.content.History;
import com.atlassian.confluence.api.model.people.Icon;
import com.atlassian.confluence.api.model.people.User;
import com.bh.PluginTestBase;
import com.bh.models.dto.BhtCommentWebModel;
import com.bh.models.dto.SpaceBannerModelDto;
import com.bh.services.AoModelsService;
import com.bh.services.CommentToModelConv;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import javax.ws.rs.core.Response;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class BhtCommentsRestResourceTest extends PluginTestBase {

    @SuppressWarnings("unchecked")
    private static Set<Long> ids(Response response) {
        return ((List<BhtCommentWebModel>) response.getEntity()).stream().map(BhtCommentWebModel::getId).collect(Collectors.toSet());
    }

    @Test
    void spaceCommentsOfAllTypesInTheLastWeekThatTheUserMayView() {
        // With no dates the list covers the last week. It leaves out 15, which is thirty days old,
        // 18 on the page bob cannot see, and the attachment comments 20 to 22.
        Response response = bean(BhtCommentsRestResource.class).getSpacesComments(null, "DEV,OPS", "All", null, null);

        assertEquals(Set.of(10L, 11L, 17L, 12L, 13L, 14L, 16L), ids(response));
    }

    @Test
    void spaceCommentsBySimpleOrInlineTypeWithinTheGivenDates() {
        BhtCommentsRestResource resource = bean(BhtCommentsRestResource.class);
        // Ending tomorrow keeps comments made earlier today inside the range.
        String tomorrow = LocalDate.now().plusDays(1).toString();

        assertEquals(Set.of(10L, 11L, 15L, 17L),
                ids(resource.getSpacesComments(null, "DEV,OPS", "Simple", LocalDate.now().minusDays(40).toString(), tomorrow)));
        // Starting two days ago drops 12, which was made three days ago, yet keeps 13 and 16.
        // Those two were made daysAgo(2) moments before the call, so this only holds if the whole
        // start day is counted.
        assertEquals(Set.of(13L, 14L, 16L),
                ids(resource.getSpacesComments(null, "DEV", "Inline", LocalDate.now().minusDays(2).toString(), tomorrow)));
        assertEquals(Set.of(), ids(resource.getSpacesComments(null, "DEV", "Other", null, null)));
        assertEquals(Set.of(), ids(resource.getSpacesComments(null, "", "All", null, null)));
    }

    @Test
    void spaceCommentsAskedAtTheSameTimeKeepTheirDates() throws Exception {
        BhtCommentsRestResource resource = bean(BhtCommentsRestResource.class);
        List<String> froms = List.of(LocalDate.now().minusDays(40).toString(), LocalDate.now().minusDays(2).toString());
        Map<String, List<String>> alone = froms.stream()
                .collect(Collectors.toMap(from -> from, from -> dates(resource.getSpacesComments(null, "DEV,OPS", "All", from, null))));
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            List<Future<List<String>>> together = new ArrayList<>();
            for (int i = 0; i < 400; i++) {
                String from = froms.get(i % 2);
                together.add(pool.submit(() -> dates(resource.getSpacesComments(null, "DEV,OPS", "All", from, null))));
            }
            for (int i = 0; i < together.size(); i++) {
                assertEquals(alone.get(froms.get(i % 2)), together.get(i).get());
            }
        } finally {
            // Sits in finally so the pool threads stop even when an assertion fails.
            pool.shutdownNow();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> dates(Response response) {
        return ((List<BhtCommentWebModel>) response.getEntity()).stream()
                .map(c -> c.getId() + " " + c.getCreationDate() + " " + c.getFormattedDate()).collect(Collectors.toList());
    }

    @Test
    void userCommentsFoundByCqlWithAQuoteInTheName() {
        Response response = bean(BhtCommentsRestResource.class).getUserComments("ca\"rol");

        // The expected ids are carol's comments that bob can see: inline 12, footer 17 and
        // attachment comment 21, without 18 on the restricted page.
        assertEquals(Set.of(12L, 17L, 21L), ids(response));
        assertEquals("BHT", response.getHeaderString("vendor"));
    }

    @Test
    void anAuthorWithoutAUserKeyGetsAnEmptyKey() throws Exception {
        Content found = content.searchContent("type=comment and creator = \"bob\"").getResults().get(0);
        Content anonymous = new Content(found.getId(), null, found.getBody(), found.getSpace(), found.getContainer(),
                new History(found.getHistory().getCreatedAt(), new User("Anonymous", null, null, new Icon("/anonymous.svg"))),
                Map.of(), Map.of("location", "footer"));

        // Copies one of bob's comments with an author whose user key is null, and expects an empty
        // key after conversion.
        assertEquals("", bean(CommentToModelConv.class).convertToModel(anonymous).getCreator().getUserKey());
    }

    @Test
    void statisticsCountFooterInlineUnresolvedAndResolvedComments() {
        BhtCommentsRestResource resource = bean(BhtCommentsRestResource.class);

        // The footer count of five only works out with 15, which is thirty days old, and 18, on
        // the page bob cannot see, both included. Inline four is 12, 13, 14 and 16 without the
        // attachment comments, split into one resolved (14) and three unresolved.
        assertEquals("{\"size\": 5}", resource.getFooterCommentsStats().getEntity());
        assertEquals("{\"size\": 4}", resource.getInlineCommentsStats().getEntity());
        assertEquals("{\"size\": 3}", resource.getUnresCommentsStats().getEntity());
        assertEquals("{\"size\": 1}", resource.getResCommentsStats().getEntity());
    }

    @Test
    @SuppressWarnings("unchecked")
    void panelLocationsAreTheSavedIconSpaces() {
        bean(AoModelsService.class).createModels(new String[]{"DEV", "OPS"}, "display");

        List<SpaceBannerModelDto> locations = (List<SpaceBannerModelDto>) bean(BhtCommentsRestResource.class).getPanelLocations().getEntity();

        assertEquals(List.of("DEV:display", "OPS:display"),
                locations.stream().map(l -> l.getSpaceKey() + ":" + l.getDisplayValue()).collect(Collectors.toList()));
    }

    @Test
    void usersMentionedInAComment() {
        // Takes the comment id as a string and expects the entity to equal the set of mentioned
        // users.
        Response response = bean(BhtCommentsRestResource.class).getUsersFromComment("10");

        assertEquals(Set.of(admin, carol), response.getEntity());
    }
}
