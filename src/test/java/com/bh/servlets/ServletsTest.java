/*
 * Runs the plug-in's admin, licence and profile servlets as admin, using mocked requests and a
 * response whose writer goes to a StringWriter. It checks the HTML written, the redirects after
 * posts and the settings left in AoModelsService. The last two tests cover a refused licence and a
 * plain user.
 */
package com.bh.servlets;

import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.bh.PluginTestBase;
import com.bh.services.AoModelsService;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

class ServletsTest extends PluginTestBase {

    private StringWriter out;
    /**
     * One response serves the whole test, so verify(...) counts the redirects from every post made
     * in that test.
     */
    private final HttpServletResponse response = mock(HttpServletResponse.class);

    @BeforeEach
    void signInAdmin() throws Exception {
        // Runs after the base class's setup, which signed bob in, so these tests act as admin.
        AuthenticatedUserThreadLocal.set(admin);
        // Each getWriter call wraps whatever out holds at that moment. That lets get() start a
        // fresh StringWriter per request, and lets this stub be set before out is.
        when(response.getWriter()).thenAnswer(invocation -> new PrintWriter(out));
        out = new StringWriter();
    }

    /**
     * Parameters come as name/value pairs. An odd count throws, and names not stubbed read as null
     * from the mock.
     */
    private static HttpServletRequest request(String... parameters) {
        HttpServletRequest request = mock(HttpServletRequest.class);
        // The context path is the prefix expected in form actions and redirects.
        when(request.getContextPath()).thenReturn("/confluence");
        // With GET as the method, HttpServlet.service dispatches to doGet.
        when(request.getMethod()).thenReturn("GET");
        for (int i = 0; i < parameters.length; i += 2) {
            when(request.getParameter(parameters[i])).thenReturn(parameters[i + 1]);
        }
        return request;
    }

    private String get(HttpServlet servlet) throws Exception {
        out = new StringWriter();
        servlet.service(request(), response);
        return out.toString();
    }

    @Test
    void adminChoosesTheSpacesWhereIconsShow() throws Exception {
        licensed();
        CommentsAdminMenuServlet servlet = module(CommentsAdminMenuServlet.class);
        String fresh = get(servlet);
        assertTrue(fresh.contains("For all spaces</strong>"), fresh);
        assertTrue(fresh.contains("action=\"/confluence/plugins/servlet/admin-comments-config\""), fresh);
        assertTrue(fresh.contains("<option value=\"OPS\">Operations (OPS)</option>"), fresh);

        HttpServletRequest post = request("value", "display");
        when(post.getParameterValues("multiselect")).thenReturn(new String[]{"DEV", "OPS"});
        // doPost is called directly, so the request method is not consulted.
        servlet.doPost(post, response);

        verify(response).sendRedirect("/confluence/plugins/servlet/admin-comments-config");
        String saved = get(servlet);
        assertTrue(saved.contains("Only for specified spaces</strong>"), saved);
        assertTrue(saved.contains("<li>DEV: display</li>") && saved.contains("<li>OPS: display</li>"), saved);
    }

    @Test
    void postWithNoSpaceSelectedRedirectsBackAndKeepsTheChoice() throws Exception {
        licensed();
        // DEV is saved as hide first; a post with no multiselect values only redirects and leaves
        // that choice in place.
        bean(AoModelsService.class).createModels(new String[]{"DEV"}, "hide");

        module(CommentsAdminMenuServlet.class).doPost(request("value", "display"), response);

        verify(response).sendRedirect("/confluence/plugins/servlet/admin-comments-config");
        assertEquals("hide", bean(AoModelsService.class).getAllModels().get(0).getDisplayValue());
    }

    @Test
    void adminResetsTheChoice() throws Exception {
        licensed();
        AoModelsService models = bean(AoModelsService.class);
        models.createModels(new String[]{"DEV"}, "hide");
        models.createIconSwitcher("hide");

        // The post is expected to clear the per-space list and set the icon switcher back to
        // always.
        module(IconsSwitcherServlet.class).doPost(request(), response);

        verify(response).sendRedirect("/confluence/plugins/servlet/admin-comments-config");
        assertTrue(models.getAllModels().isEmpty());
        assertEquals("always", models.getIconSwitcher().getWhatToDisplay());
    }

    @Test
    void adminChoosesThePanelTypeAndMainDialogIcon() throws Exception {
        licensed();
        IconsPanelSwitcherServlet servlet = module(IconsPanelSwitcherServlet.class);
        assertTrue(get(servlet).contains("<option value=\"Default\" selected>"));

        // mainDialogIcon true makes the box checked. The next post leaves that parameter out, so
        // the mock answers null and the box is unchecked.
        servlet.doPost(request("panel-type", "Advanced", "mainDialogIcon", "true"), response);
        String advanced = get(servlet);
        assertTrue(advanced.contains("<option value=\"Advanced\" selected>") && advanced.contains("checked"), advanced);

        servlet.doPost(request("panel-type", "Just Page Comments"), response);
        String justPage = get(servlet);
        assertTrue(justPage.contains("<option value=\"Just Page Comments\" selected>") && !justPage.contains("checked"), justPage);
        // Both posts redirect to the panel-switcher page, hence times(2).
        verify(response, times(2)).sendRedirect("/confluence/plugins/servlet/panel-switcher");
    }

    @Test
    void licencePageShowsTheLicence() throws Exception {
        licensed();

        // trim drops any whitespace the servlet writes around the text.
        assertEquals("test licence", get(module(LicenseServlet.class)).trim());
    }

    @Test
    void profilePageHasFormsForTheRestQueries() throws Exception {
        licensed();

        String page = get(module(ProfileCommentsServlet.class));

        assertTrue(page.contains("action=\"/confluence/rest/bht-comments/1.0/bht-comments/spaces\""), page);
        assertTrue(page.contains("action=\"/confluence/rest/bht-comments/1.0/bht-comments/user\""), page);
        assertTrue(page.contains("<option value=\"DEV\">Development (DEV)</option>"), page);
    }

    @Test
    void refusedLicenceGivesEmptyPagesAndTheMissingLicenceText() throws Exception {
        // Without licensed(), the manager answers no licence. The licence page says so, the other
        // pages write nothing, and the reset post saves no icon switcher.
        assertEquals("License missing!", get(module(LicenseServlet.class)).trim());
        assertEquals("", get(module(CommentsAdminMenuServlet.class)));
        assertEquals("", get(module(IconsPanelSwitcherServlet.class)));
        assertEquals("", get(module(ProfileCommentsServlet.class)));
        module(IconsSwitcherServlet.class).doPost(request(), response);
        assertNull(bean(AoModelsService.class).getIconSwitcher());
    }

    @Test
    void plainUserGetsNoAdminPages() throws Exception {
        licensed();
        // Replaces the admin set in signInAdmin, so bob gets neither admin page.
        AuthenticatedUserThreadLocal.set(bob);

        assertEquals("", get(module(CommentsAdminMenuServlet.class)));
        assertEquals("", get(module(IconsPanelSwitcherServlet.class)));
    }
}
