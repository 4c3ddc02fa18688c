/*
 * Serves the admin page that chooses which spaces show icons, and saves that choice. GET and POST
 * both first require a valid plugin license and a system or Confluence administrator; otherwise
 * the method returns with nothing written and no redirect. GET gathers all spaces, the stored
 * banner models and the icon-switcher mode into a template context. POST hands the selected values
 * and the mode to AoModelsService and redirects to the admin-comments-config servlet path.
 */
package com.bh.servlets;

import com.atlassian.confluence.api.service.content.SpaceService;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.spaces.SpaceManager;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.templaterenderer.TemplateRenderer;
import com.bh.models.IconsSwitcher;
import com.bh.models.SpaceBannerModel;
import com.bh.services.AoModelsService;
import com.bh.services.ConditionsCheckerService;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommentsAdminMenuServlet extends HttpServlet {

    private static final String I_SWITCHER_KEY = "bht.iconsSwitcher";

    private final Logger LOG = LoggerFactory.getLogger(CommentsAdminMenuServlet.class);

    private final SpaceManager spaceManager;
    private final SpaceService spaceService;
    private final TemplateRenderer templateRenderer;
    private final ConditionsCheckerService conditionsCheckerService;
    private final AoModelsService aoModelsService;

    public CommentsAdminMenuServlet(SpaceManager spaceManager,
                                    SpaceService spaceService,
                                    TemplateRenderer templateRenderer,
                                    ConditionsCheckerService conditionsCheckerService,
                                    AoModelsService aoModelsService){
        this.spaceManager = spaceManager;
        this.spaceService = spaceService;
        this.templateRenderer = templateRenderer;
        this.conditionsCheckerService = conditionsCheckerService;
        this.aoModelsService = aoModelsService;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {

        if (conditionsCheckerService.isLicenseOK()) {

            if (conditionsCheckerService.isSystemConfAdmin(AuthenticatedUserThreadLocal.get())) {

                Map<String, Object> context = new HashMap<>();

                List<Space> spaces = spaceManager.getAllSpaces();
                List<SpaceBannerModel> models = aoModelsService.getAllModels();

                context.put("spaces", spaces);
                context.put("contextPath", req.getContextPath());
                context.put("models", models);
                // The space manager itself goes into the context so the template can use it while
                // rendering.
                context.put("spaceManager", spaceManager);


                try {
                    // Creating the switcher with the default mode on the first visit means the
                    // read just below finds a stored record.
                    if (aoModelsService.getIconSwitcher() == null) {
                        aoModelsService.createIconSwitcher("always");
                    }

                    IconsSwitcher iconsSwitcher = aoModelsService.getIconSwitcher();
                    // A stored switcher with no mode is treated as "always", the same default used
                    // when it is created.
                    String toDisplay = iconsSwitcher.getWhatToDisplay() == null ? "always" : iconsSwitcher.getWhatToDisplay();
                    // The stored mode maps to a label for the page; for example "hide" becomes For
                    // all spaces except specified. Any other value leaves showIcons out of the
                    // context.
                    switch(toDisplay) {
                        case "hide":
                            context.put("showIcons", "For all spaces except specified");
                            break;
                        case "display":
                            context.put("showIcons", "Only for specified spaces");
                            break;
                        case "always":
                            context.put("showIcons", "For all spaces");
                            break;
                    }
                }catch (NullPointerException e){
                    context.put("showIcons", "For all spaces");
                    LOG.error("[ BHT ] NullPointerException getting IconsSwitcher: " + e.getMessage());
                }

                templateRenderer.render("templates/display-spaces-admin-menu.vm", context, resp.getWriter());
            }
        }
    }

    // save chosen spaces
    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        if (conditionsCheckerService.isLicenseOK()) {
            if (conditionsCheckerService.isSystemConfAdmin(AuthenticatedUserThreadLocal.get())) {

                // multiselect holds the chosen spaces and value holds the display mode; when no
                // space is chosen, nothing is saved and only the redirect happens.
                String[] parameters = req.getParameterValues("multiselect");
                String value = req.getParameter("value");
                if (parameters != null) {
                    // The mode is stored on the switcher and is also passed along with the chosen
                    // values to createModels.
                    aoModelsService.createIconSwitcher(value);
                    aoModelsService.createModels(parameters, value);
                }

                // Redirecting after the save means a browser refresh repeats a GET rather than the
                // POST.
                resp.sendRedirect(req.getContextPath() + "/plugins/servlet/admin-comments-config");
            }
        }
    }
}
