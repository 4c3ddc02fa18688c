/*
 * Serves the admin page for choosing the panel type, and stores the choice. Both handlers act only
 * for a licensed plugin and a system or Confluence administrator, and otherwise return with an
 * empty response. GET renders the stored panel type into the template; POST saves the submitted
 * type together with a flag and redirects to the panel-switcher servlet path.
 */
package com.bh.servlets;

import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.bh.services.AoModelsService;
import com.bh.services.ConditionsCheckerService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IconsPanelSwitcherServlet extends HttpServlet {

    private final TemplateRenderer templateRenderer;
    private final ConditionsCheckerService conditionsCheckerService;
    private final AoModelsService aoModelsService;

    public IconsPanelSwitcherServlet(TemplateRenderer templateRenderer,
                                     ConditionsCheckerService conditionsCheckerService,
                                     AoModelsService aoModelsService){
        this.templateRenderer = templateRenderer;
        this.conditionsCheckerService = conditionsCheckerService;
        this.aoModelsService = aoModelsService;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        if (conditionsCheckerService.isLicenseOK()) {
            if (conditionsCheckerService.isSystemConfAdmin(AuthenticatedUserThreadLocal.get())) {

                Map<String, Object> context = new HashMap<>();

                // The panel type is read from AoModelsService on each request, and the template
                // receives it unchanged.
                context.put("panel", aoModelsService.getPanelType());
                context.put("contextPath",req.getContextPath());

                templateRenderer.render("templates/panel-type-admin-menu.vm", context, resp.getWriter());
            }
        }
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        if (conditionsCheckerService.isLicenseOK()) {
            if (conditionsCheckerService.isSystemConfAdmin(AuthenticatedUserThreadLocal.get())) {

                // The flag is true only when mainDialogIcon is present and non-empty; a missing or
                // empty value gives false. panel-type is passed exactly as sent, so it may be
                // null.
                if(req.getParameter("mainDialogIcon") != null && !req.getParameter("mainDialogIcon").isEmpty()) {
                    aoModelsService.createPanelType(req.getParameter("panel-type"), true);
                }else{
                    aoModelsService.createPanelType(req.getParameter("panel-type"), false);
                }
                // Redirecting after the save makes a refresh reload the GET page instead of
                // resubmitting the form.
                resp.sendRedirect(req.getContextPath() + "/plugins/servlet/panel-switcher");
            }
        }
    }
}
