/*
 * Renders the profile comments menu, passing the context path and every space to the template. It
 * checks only that the plugin license is valid, not any administrator right, so any requester gets
 * the page while the plugin is licensed. With an invalid license the response is left empty.
 */
package com.bh.servlets;

import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.bh.services.ConditionsCheckerService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProfileCommentsServlet extends HttpServlet {

    private final SpaceManager spaceManager;
    private final TemplateRenderer templateRenderer;
    private final ConditionsCheckerService conditionsCheckerService;

    public ProfileCommentsServlet(SpaceManager spaceManager, TemplateRenderer templateRenderer, ConditionsCheckerService conditionsCheckerService){
        this.spaceManager = spaceManager;
        this.templateRenderer = templateRenderer;
        this.conditionsCheckerService = conditionsCheckerService;
    }


    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        if(conditionsCheckerService.isLicenseOK()) {
            Map<String, Object> context = new HashMap<>();

            context.put("contextPath", req.getContextPath());
            // All spaces are fetched on each request, and they are not filtered by the current
            // user's permissions here.
            context.put("spaces", spaceManager.getAllSpaces());

            templateRenderer.render("templates/profile-comments-menu-re.vm", context, resp.getWriter());
        }
    }
}
