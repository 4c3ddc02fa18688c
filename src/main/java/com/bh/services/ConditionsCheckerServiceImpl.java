/*
 * Answers license and permission questions by delegating to the plugin license manager and
 * Confluence's permission managers, which are injected once through the constructor and held in
 * final fields. Each check is a fresh lookup, with no caching between calls.
 */
package com.bh.services;

import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.security.SpacePermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.upm.api.license.PluginLicenseManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ConditionsCheckerServiceImpl implements ConditionsCheckerService{

    private final PluginLicenseManager pluginLicenseManager;
    private final SpacePermissionManager spacePermissionManager;
    private final PermissionManager permissionManager;

    @Autowired
    public ConditionsCheckerServiceImpl(PluginLicenseManager pluginLicenseManager, SpacePermissionManager spacePermissionManager, PermissionManager permissionManager){
        this.pluginLicenseManager = pluginLicenseManager;
        this.spacePermissionManager = spacePermissionManager;
        this.permissionManager = permissionManager;
    }

    @Override
    public boolean isLicenseOK() {
        boolean isLicenseOK;

        // A license counts as OK only when one is installed and it reports no error; a missing
        // license yields false.
        if (pluginLicenseManager.getLicense().isDefined()) {
            isLicenseOK = !pluginLicenseManager.getLicense().get().getError().isDefined();
        } else {
            isLicenseOK = false;
        }
        return isLicenseOK;
    }

    @Override
    public boolean isSpaceAdmin(Space space) {
        // The user comes from the request thread, so this answers for whoever is logged in, not
        // for a passed-in user.
        ConfluenceUser user = AuthenticatedUserThreadLocal.get();
        return spacePermissionManager.hasPermission("SETSPACEPERMISSIONS", space, user);
    }

    @Override
    public boolean isSystemConfAdmin(ConfluenceUser user){
        // Both roles are queried, and holding either one is enough to return true.
        boolean isSystemAdmin = permissionManager.isSystemAdministrator(user);
        boolean isConfAdmin = permissionManager.isConfluenceAdministrator(user);
        return isConfAdmin || isSystemAdmin;
    }
}
