/*
 * Saves settings through BandanaModelsService and AoModelsService and reads them back: per-space
 * display choices, the icon switcher and the panel type. It also checks the values each service
 * reports before anything is saved.
 */
package com.bh.services;

import com.bh.PluginTestBase;
import com.bh.models.PanelTypeModel;
import com.bh.models.SpaceBannerModel;

import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ModelsServicesTest extends PluginTestBase {

    @Test
    void bandanaKeepsSpacesIconSwitcherAndPanelType() {
        BandanaModelsService bandana = bean(BandanaModelsService.class);
        assertEquals("always", bandana.getIconSwitcher().getWhatToDisplay());
        assertEquals("Default", bandana.getPanelType().getPanelTypeValue());

        // Each createModels call replaces the whole set, so after the second call only OPS with
        // display remains and DEV's hide is gone.
        bandana.createModels(new String[]{"DEV", "OPS"}, "hide");
        bandana.createModels(new String[]{"OPS"}, "display");
        bandana.createIconSwitcher("display");
        bandana.createPanelType("Advanced", false);

        assertEquals("OPS:display", bandana.getAllModels().stream()
                .map(m -> m.getSpaceKey() + ":" + m.getDisplayValue()).collect(Collectors.joining(",")));
        assertEquals("display", bandana.getIconSwitcher().getWhatToDisplay());
        assertEquals("Advanced", bandana.getPanelType().getPanelTypeValue());
    }

    @Test
    void activeObjectsPanelTypeIsDefaultUntilOneIsSaved() {
        AoModelsService ao = bean(AoModelsService.class);
        // Before any save no table name is reported, yet getPanelType answers Default with the
        // main dialog shown.
        assertNull(ao.getAOTableNames());
        PanelTypeModel fresh = ao.getPanelType();
        assertEquals("Default", fresh.getPanelTypeValue());
        assertTrue(fresh.isDisplayMainDialog());

        ao.createPanelType("Advanced", false);
        // The second save replaces the first, so its type and its false flag are read back, and
        // the table name now appears.
        ao.createPanelType("Just Page Comments", false);

        PanelTypeModel saved = ao.getPanelType();
        assertEquals("Just Page Comments", saved.getPanelTypeValue());
        assertFalse(saved.isDisplayMainDialog());
        assertEquals("BHT_PANEL_TYPE", ao.getAOTableNames());
    }
}
