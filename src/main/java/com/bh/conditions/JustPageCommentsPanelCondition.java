/*
 * Confluence condition that shows its fragment only when the stored panel type matches "Just Page
 * Comments" without regard to case; the web interface context is ignored.
 */
package com.bh.conditions;

import com.atlassian.confluence.plugin.descriptor.web.WebInterfaceContext;
import com.atlassian.confluence.plugin.descriptor.web.conditions.BaseConfluenceCondition;
import com.bh.services.AoModelsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JustPageCommentsPanelCondition extends BaseConfluenceCondition {

    private final Logger LOG = LoggerFactory.getLogger(JustPageCommentsPanelCondition.class);

    public static final String JUST_PAGE_COMMENTS = "Just Page Comments";

    private final AoModelsService aoModelsService;

    public JustPageCommentsPanelCondition(AoModelsService aoModelsService) {
        this.aoModelsService = aoModelsService;
    }

    @Override
    protected boolean shouldDisplay(WebInterfaceContext webInterfaceContext) {
        boolean justPage = false;

        // A missing panel type or a null type value raises NullPointerException in the chain
        // below; it is caught and logged, and the result stays false, so the fragment is hidden.
        try {

            // Only the case may differ, so "just page comments" matches but "Just Page Comment"
            // does not.
            if (aoModelsService.getPanelType().getPanelTypeValue().equalsIgnoreCase(JUST_PAGE_COMMENTS)) {
                justPage = true;
            }

        } catch (NullPointerException e) {
            LOG.error(String.format("> [BHT] Error getting Panel Type in JustPageCommentsPanelCondition from ModelService: %s", e.getLocalizedMessage()));
        }

        return justPage;
    }

}
