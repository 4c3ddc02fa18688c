/*
 * Confluence condition that shows its fragment only when the stored panel type reads "Just
 * Attachments Comments", compared without regard to case; the page context passed in is not
 * consulted.
 */
package com.bh.conditions;

import com.atlassian.confluence.plugin.descriptor.web.WebInterfaceContext;
import com.atlassian.confluence.plugin.descriptor.web.conditions.BaseConfluenceCondition;
import com.bh.services.AoModelsService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JustAttachCommentsPanelCondition extends BaseConfluenceCondition {

    private final Logger LOG = LoggerFactory.getLogger(JustAttachCommentsPanelCondition.class);

    public static final String JUST_ATTACHMENTS_COMMENTS = "Just Attachments Comments";

    private final AoModelsService aoModelsService;

    public JustAttachCommentsPanelCondition(AoModelsService aoModelsService) {
        this.aoModelsService = aoModelsService;
    }

    @Override
    protected boolean shouldDisplay(WebInterfaceContext webInterfaceContext) {
        boolean justAttachmentsComments = false;

        // If either the panel type or its value is null, the call chain below throws
        // NullPointerException; the message is logged and the result stays false.
        try {

            // Only the case may differ, so a phrase with extra or missing spaces, such as a
            // trailing blank, gives false.
            if (aoModelsService.getPanelType().getPanelTypeValue().equalsIgnoreCase(JUST_ATTACHMENTS_COMMENTS)) {
                justAttachmentsComments = true;
            }
        } catch (NullPointerException e) {
            LOG.error(String.format("> [BHT] Error getting Panel Type in JustAttachCommentsPanelCondition from ModelService: %s",
                    e.getLocalizedMessage()));
        }

        return justAttachmentsComments;
    }

}
