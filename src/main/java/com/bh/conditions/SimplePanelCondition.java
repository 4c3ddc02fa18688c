/*
 * Web-fragment condition that shows its fragment when the stored panel type is "Default", ignoring
 * case, and also whenever reading the type fails.
 */
package com.bh.conditions;

import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.Condition;
import com.bh.services.AoModelsService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimplePanelCondition implements Condition {

    private final Logger LOG = LoggerFactory.getLogger(SimplePanelCondition.class);

    private static final String DEFAULT = "Default";

    private final AoModelsService aoModelsService;

    public SimplePanelCondition(AoModelsService aoModelsService) {
        this.aoModelsService = aoModelsService;
    }

    @Override
    public void init(Map<String, String> map) throws PluginParseException { }

    @Override
    public boolean shouldDisplay(Map<String, Object> map) {

        // Starts as true so that any failure below leaves the fragment visible, the reverse of the
        // fallback used by the other panel conditions.
        boolean isDefault = true;

        // Every Exception is caught here, not only NullPointerException, and its message is logged
        // before the default result is returned.
        try {
            isDefault = aoModelsService.getPanelType().getPanelTypeValue().equalsIgnoreCase(DEFAULT);

        } catch (Exception e) {
            LOG.error(String.format("> [BHT] Error when getting Panel Type from ModelService: %s", e.getLocalizedMessage()));
        }

        return isDefault;
    }

}
