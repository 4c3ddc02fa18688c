/*
 * Web-fragment condition that shows its fragment only when the stored panel type equals
 * "Advanced", ignoring case; the init parameters and the render context map are not used.
 */
package com.bh.conditions;

import com.atlassian.plugin.PluginParseException;
import com.atlassian.plugin.web.Condition;
import com.bh.services.AoModelsService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvancedPanelCondition implements Condition {

    private final Logger LOG = LoggerFactory.getLogger(AdvancedPanelCondition.class);

    public static final String ADVANCED = "Advanced";

    private final AoModelsService aoModelsService;

    public AdvancedPanelCondition(AoModelsService aoModelsService) {
        this.aoModelsService = aoModelsService;
    }

    @Override
    public void init(Map<String, String> map) throws PluginParseException {}

    @Override
    public boolean shouldDisplay(Map<String, Object> map) {
        boolean advanced = false;

        // If the service returns no panel type, or the type has a null value, a
        // NullPointerException is raised here; it is logged and the result stays false, which
        // hides the fragment.
        try {

            String type = aoModelsService.getPanelType().getPanelTypeValue();
            // The comparison ignores case, so "advanced" or "ADVANCED" also match.
            advanced = type.equalsIgnoreCase(ADVANCED);

        } catch (NullPointerException e) {
            LOG.error(String.format("> [BHT] Error getting Panel Type in AdvancedPanelCondition from ModelService: %s", e.getLocalizedMessage()));
        }

        return advanced;
    }

}
