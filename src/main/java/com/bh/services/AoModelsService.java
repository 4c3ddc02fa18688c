/*
 * Declares storage operations on ActiveObjects entities: replacing and listing space banner
 * models, and saving and reading the icon switcher and panel type settings.
 */
package com.bh.services;

import com.atlassian.activeobjects.tx.Transactional;
import com.bh.models.IconsSwitcher;
import com.bh.models.PanelTypeModel;
import com.bh.models.SpaceBannerModel;

import java.util.List;

/**
 * Uses the ActiveObjects Transactional annotation on the service interface.
 */
@Transactional
public interface AoModelsService {
    void createModels(String[] parameters, String value);

    void deleteEntities();

    List<SpaceBannerModel> getAllModels();

    void createIconSwitcher(String display);

    IconsSwitcher getIconSwitcher();

    void createPanelType(String type, boolean displayMainDialog);

    PanelTypeModel getPanelType();

    /**
     * The implementation returns null when no panel type row exists.
     */
    String getAOTableNames();
}
