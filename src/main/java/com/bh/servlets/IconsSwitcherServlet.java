/*
 * Resets the icon display settings through a POST. Once the license and administrator checks pass,
 * it deletes the stored entities, recreates the switcher in the default "always" mode and
 * redirects to the admin-comments-config path. Only POST is overridden, so other methods fall back
 * to the HttpServlet defaults.
 */
package com.bh.servlets;

import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.bh.services.AoModelsService;
import com.bh.services.ConditionsCheckerService;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IconsSwitcherServlet extends HttpServlet {
    private final ConditionsCheckerService conditionsCheckerService;
    private final AoModelsService aoModelsService;

    public IconsSwitcherServlet(ConditionsCheckerService conditionsCheckerService, AoModelsService aoModelsService){
        this.conditionsCheckerService = conditionsCheckerService;
        this.aoModelsService = aoModelsService;
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        if (conditionsCheckerService.isLicenseOK()) {
            if (conditionsCheckerService.isSystemConfAdmin(AuthenticatedUserThreadLocal.get())) {
                // The switcher is recreated right after the deletion so later reads find the
                // default mode.
                aoModelsService.deleteEntities();
                aoModelsService.createIconSwitcher("always");
                resp.sendRedirect(req.getContextPath() + "/plugins/servlet/admin-comments-config");
            }
        }
    }
}
