/*
 * Declares settings storage in Bandana for space banner models, the icon switcher and the panel
 * type.
 */
package com.bh.services;

import com.bh.models.IconsSwitcher;
import com.bh.models.PanelTypeModel;
import com.bh.models.SpaceBannerModel;

import java.util.List;

/**
 * Service class which saves and retrieves models in bandana storage.
 */
public interface BandanaModelsService {

    /**
     * Replaces all stored banner models with one per given space key, each carrying the same
     * display value.
     */
    void createModels(String[] parameters, String value);

    void deleteEntities();

    List<SpaceBannerModel> getAllModels();

    void createIconSwitcher(String display);

    IconsSwitcher getIconSwitcher();

    void createPanelType(String type, boolean displayMainDialog);

    PanelTypeModel getPanelType();
}
