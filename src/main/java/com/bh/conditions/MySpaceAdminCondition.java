/*
 * Confluence condition that allows display to a user who holds any one of three rights: system
 * administrator, Confluence administrator, or the SETSPACEPERMISSIONS permission in the space of
 * the current context.
 */
package com.bh.conditions;

import com.atlassian.confluence.plugin.descriptor.web.WebInterfaceContext;
import com.atlassian.confluence.plugin.descriptor.web.conditions.BaseConfluenceCondition;
import com.atlassian.confluence.security.PermissionManager;
import com.atlassian.confluence.security.SpacePermissionManager;
import com.atlassian.confluence.spaces.Space;
import com.atlassian.confluence.user.AuthenticatedUserThreadLocal;
import com.atlassian.confluence.user.ConfluenceUser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MySpaceAdminCondition extends BaseConfluenceCondition {

	private final Logger LOG = LoggerFactory.getLogger(MySpaceAdminCondition.class);
	private final SpacePermissionManager spacePermissionManager;
	private final PermissionManager permissionManager;

	public MySpaceAdminCondition(SpacePermissionManager spacePermissionManager,
			PermissionManager permissionManager) {
		this.spacePermissionManager = spacePermissionManager;
		this.permissionManager = permissionManager;
	}

	@Override
	protected boolean shouldDisplay(WebInterfaceContext webInterfaceContext) {

		/**
		 * Shown to Space Administrators
		 *
		 * Or
		 *
		 * to System (Confluence) Administrators, who don't have to
		 * be Space Admins as well
		 */

		Space space = webInterfaceContext.getSpace();
		// The user is taken from the current request thread, not from the web context, so the
		// check follows whoever is logged in on that thread.
		ConfluenceUser user = AuthenticatedUserThreadLocal.get();

		// All three permission lookups run before the results are combined, so each manager is
		// queried on every call even when the first check already succeeds.
		boolean isSystemAdmin = permissionManager.isSystemAdministrator(user);
		boolean isConfAdmin = permissionManager.isConfluenceAdministrator(user);
		// SETSPACEPERMISSIONS is the space permission that lets a user manage the permissions of
		// that space, which is what counts as space administration here.
		boolean isSpaceAdmin = spacePermissionManager.hasPermission("SETSPACEPERMISSIONS", space, user);

		return isSystemAdmin || isConfAdmin || isSpaceAdmin;
	}

}
