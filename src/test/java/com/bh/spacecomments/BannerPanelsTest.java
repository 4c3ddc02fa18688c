/*
 * Renders the banner templates for home through BannerMapping's context map and the
 * TemplateRenderer bean, and evaluates the panel and web item conditions. pageContext builds the
 * map each call gets: a ViewPageAction and a request for the page, plus the page and its space.
 * The panel type, icon switcher and space list saved through AoModelsService decide which
 * condition passes and whether the banner shows.
 */
package com.bh.spacecomments;

import com.atlassian.confluence.pages.Page;
import com.atlassian.confluence.pages.actions.ViewPageAction;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.plugin.web.Condition;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.bh.PluginTestBase;
import com.bh.conditions.AdvancedPanelCondition;
import com.bh.conditions.JustAttachCommentsPanelCondition;
import com.bh.conditions.JustPageCommentsPanelCondition;
import com.bh.conditions.MyLicenseCondition;
import com.bh.conditions.MySpaceAdminCondition;
import com.bh.conditions.SimplePanelCondition;
import com.bh.services.AoModelsService;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

import standin.RequestHttpContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

class BannerPanelsTest extends PluginTestBase {

    /**
     * Same order as the panel type names in eachPanelConditionPassesForItsOwnPanelType, which
     * pairs them by index.
     */
    private static final List<Class<? extends Condition>> PANEL_CONDITIONS = List.of(SimplePanelCondition.class,
            AdvancedPanelCondition.class, JustPageCommentsPanelCondition.class, JustAttachCommentsPanelCondition.class);

    private static Map<String, Object> pageContext(Page page) {
        ViewPageAction action = new ViewPageAction();
        action.setPageId(page.getId());
        HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getParameter("pageId")).thenReturn(String.valueOf(page.getId()));
        when(request.getContextPath()).thenReturn("/confluence");
        // Each call replaces the request set before, so it matches the page handled last.
        RequestHttpContext.setRequest(request);
        return Map.of("action", action, "page", page, "space", page.getSpace());
    }

    private String panel(String template, Page page) throws Exception {
        StringWriter out = new StringWriter();
        bean(TemplateRenderer.class).render(template, module(BannerMapping.class).getContextMap(pageContext(page)), out);
        return out.toString();
    }

    private boolean shows(Class<? extends Condition> condition, Page page) {
        return module(condition).shouldDisplay(pageContext(page));
    }

    @Test
    void advancedPanelCountsListsAndFirstMarkedComments() throws Exception {
        licensed();

        String html = panel("templates/banner/advanced.vm", home);

        // The unresolved and resolved counts of one each match the top-level inline comments 12
        // and 14; the open reply 13 leaves the unresolved count at one.
        assertTrue(html.contains("Comments: 3, unresolved: 1, resolved: 1"), html);
        assertTrue(html.contains("First unresolved: Open remark") && html.contains("First resolved: Resolved remark"), html);
        // The quoted text is the inline-original-selection property. It is earlier for inlineOpen
        // and empty for reply 13, which has none.
        assertTrue(html.contains("Carol \"Quote\" on \"earlier\": Open remark") && html.contains("Bob Builder on \"\": Reply to remark"), html);
        // Only comment 20 is open on spec; 21 is resolved and 22 belongs to the attachment on
        // child.
        assertTrue(html.contains("Unresolved attachment comments (1)") && html.contains("spec.pdf, Bob Builder: Attachment open"), html);
        // The link goes to the page comments endpoint for home, whose id is 1.
        assertTrue(html.contains("href=\"/confluence/rest/bht-comments/1.0/bht-comments-pages/page?id=1\""), html);
    }

    @Test
    void eachPanelTemplateShowsItsPartOnlyWhereTheAdminChose() throws Exception {
        licensed();
        AoModelsService models = bean(AoModelsService.class);
        // Saved with a false flag, so default.vm below is expected to leave out bht-main-dialog.
        models.createPanelType("Default", false);
        String simple = panel("templates/banner/default.vm", home);
        assertTrue(simple.contains("Comments: 3") && simple.contains("Done") && !simple.contains("bht-main-dialog"), simple);
        assertTrue(panel("templates/banner/just-page-comments.vm", home).contains("Bob Builder, "));
        assertTrue(panel("templates/banner/just-attachments-comments.vm", home).contains("spec.pdf, Carol"));

        // With the switcher on display, the banner shows only on pages of spaces in the saved
        // list, so OPS alone leaves the DEV page empty and adding DEV shows it. With the switcher
        // on hide, the banner is hidden only in the listed spaces.
        models.createIconSwitcher("display");
        models.createModels(new String[]{"OPS"}, "display");
        assertEquals("", panel("templates/banner/default.vm", home).trim());
        models.createModels(new String[]{"DEV"}, "display");
        assertTrue(panel("templates/banner/default.vm", home).contains("bht-banner"));
        models.createIconSwitcher("hide");
        assertEquals("", panel("templates/banner/default.vm", home).trim());
        models.createModels(new String[]{"OPS"}, "hide");
        assertTrue(panel("templates/banner/default.vm", home).contains("bht-banner"));
    }

    @Test
    void eachPanelConditionPassesForItsOwnPanelType() {
        // With no panel type saved, only the simple panel condition passes.
        assertEquals(List.of(true, false, false, false), PANEL_CONDITIONS.stream().map(c -> shows(c, home)).collect(Collectors.toList()));
        for (String type : List.of("Default", "Advanced", "Just Page Comments", "Just Attachments Comments")) {
            // Each save replaces the type before it. Exactly one condition must then pass, the one
            // at the type's index.
            bean(AoModelsService.class).createPanelType(type, true);
            List<Boolean> shown = PANEL_CONDITIONS.stream().map(c -> shows(c, home)).collect(Collectors.toList());
            assertEquals(1, shown.stream().filter(b -> b).count(), type);
            assertTrue(shown.get(List.of("Default", "Advanced", "Just Page Comments", "Just Attachments Comments").indexOf(type)), type);
        }
    }

    @Test
    void webItemsByLicenceAndSpaceAdminRights() {
        licensed();

        assertTrue(shows(MyLicenseCondition.class, home));
        // Bob passes the space-admin check on home in DEV but not on secret. Admin passes on
        // secret, and carol fails on home.
        assertTrue(shows(MySpaceAdminCondition.class, home));
        assertFalse(shows(MySpaceAdminCondition.class, secret));
        AuthenticatedUserThreadLocal.set(admin);
        assertTrue(shows(MySpaceAdminCondition.class, secret));
        AuthenticatedUserThreadLocal.set(carol);
        assertFalse(shows(MySpaceAdminCondition.class, home));
    }

    @Test
    void refusedLicenceGivesTheNoLicenceTextAndNoLicensedLinks() throws Exception {
        // Without licensed(), the template renders only the no-licence notice and the licence
        // condition fails.
        assertEquals("<div class=\"bht-no-license\">BHT Comments: the licence is missing or not valid.</div>",
                panel("templates/banner/advanced.vm", home).trim());
        assertFalse(shows(MyLicenseCondition.class, home));
    }
}
