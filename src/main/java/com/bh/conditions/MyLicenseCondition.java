/*
 * Confluence condition that shows its fragment only while the plugin holds a license with no
 * reported error, asking the plugin license manager again on every check.
 */
package com.bh.conditions;

import com.atlassian.confluence.plugin.descriptor.web.WebInterfaceContext;
import com.atlassian.confluence.plugin.descriptor.web.conditions.BaseConfluenceCondition;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;

public class MyLicenseCondition extends BaseConfluenceCondition {

	private final PluginLicenseManager pluginLicenseManager;

	public MyLicenseCondition(PluginLicenseManager pluginLicenseManager) {
		this.pluginLicenseManager = pluginLicenseManager;
	}

	@Override
	protected boolean shouldDisplay(WebInterfaceContext webInterfaceContext) {
		return licenseOK();
	}

	/**
	 * Two cases give false: no license at all, or a license whose error option is defined; every
	 * other license gives true.
	 */
	private boolean licenseOK() {
		if ((!pluginLicenseManager.getLicense().isDefined())) {
			return false;
		} else {
			PluginLicense pl = pluginLicenseManager.getLicense().get();
			if (pl.getError().isDefined()) {
				return false;
			}
		}

		return true;
	}

}
