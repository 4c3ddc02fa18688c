/*
 * Keeps plugin settings in Confluence Bandana storage, with every read and write using a fresh
 * global ConfluenceBandanaContext. Banner models are stored under their own space key. The icon
 * switcher and the panel type are stored under two fixed keys in that same context. getAllModels
 * finds the banner models by scanning every key and keeping values of the banner model type.
 * deleteEntities relies on that scan to know what to remove. The two singleton getters write a
 * default the first time they find nothing stored, so a read can also write.
 */
package com.bh.services;

import com.atlassian.bandana.BandanaManager;
import com.atlassian.confluence.setup.bandana.ConfluenceBandanaContext;
import com.bh.models.IconsSwitcher;
import com.bh.models.PanelTypeModel;
import com.bh.models.SpaceBannerModel;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BandanaModelsServiceImpl implements BandanaModelsService {

    /**
     * Fixed Bandana key for the icon switcher. It shares the global context with the space keys
     * used for banner models.
     */
    private static final String ICONS_SWITCHER = "bht.iconsSwitcher";

    private final BandanaManager bandanaManager;

    @Autowired
    public BandanaModelsServiceImpl(BandanaManager bandanaManager) {
        this.bandanaManager = bandanaManager;
    }

    @Override
    public List<SpaceBannerModel> getAllModels() {
        List<SpaceBannerModel> models = new ArrayList<>();
        Iterable<String> keys = bandanaManager.getKeys(new ConfluenceBandanaContext());
        for( String key : keys ){
            // Any non-null key whose value is a SpaceBannerModel counts as a banner model.
            // Switcher and panel type entries fail the instanceof test and are skipped. The value
            // is fetched once for the test and again for the cast.
            if (key != null && bandanaManager.getValue(new ConfluenceBandanaContext(), key) instanceof SpaceBannerModel){
                SpaceBannerModel spaceBannerModel = (SpaceBannerModel) bandanaManager.getValue(new ConfluenceBandanaContext(), key);
                models.add(spaceBannerModel);
            }
        }
       return models;
    }

    @Override
    public void createIconSwitcher(String display) {
        IconsSwitcher iconsSwitcher = new IconsSwitcher();
        iconsSwitcher.setWhatToDisplay(display);
        this.bandanaManager.setValue(new ConfluenceBandanaContext(), ICONS_SWITCHER , iconsSwitcher);
    }

    @Override
    public IconsSwitcher getIconSwitcher() {
        // On first read, "always" is stored as the switcher value, so later reads find the saved
        // object.
        if(this.bandanaManager.getValue(new ConfluenceBandanaContext(), ICONS_SWITCHER) == null) {
            this.createIconSwitcher("always");
        }
        IconsSwitcher iconsSwitcher = (IconsSwitcher) this.bandanaManager.getValue(new ConfluenceBandanaContext(), ICONS_SWITCHER);
        return iconsSwitcher;
    }

    @Override
    public void createModels(String[] parameters, String value) {
        // Removing the old models first means a space left out of the new parameters loses its
        // banner. For example, old keys {A,B} and new {B} leave only B.
        this.deleteEntities();
        for (String s : parameters) {
            SpaceBannerModel spaceBannerModel = new SpaceBannerModel();
            spaceBannerModel.setSpaceKey(s);
            spaceBannerModel.setDisplayValue(value);
            // The space key itself is the Bandana key, so a second model for the same space
            // overwrites the first.
            this.bandanaManager.setValue(new ConfluenceBandanaContext(), s,  spaceBannerModel);
        }
    }

    @Override
    public void deleteEntities() {
        // Removal goes by the stored model's space key, which matches the key it was saved under
        // in createModels.
        for (SpaceBannerModel spaceBannerModel : this.getAllModels()) {
                this.bandanaManager.removeValue(new ConfluenceBandanaContext(), spaceBannerModel.getSpaceKey());
            }
    }

    @Override
    public void createPanelType(String type, boolean displayMainDialog) {
            PanelTypeModel panelTypeModel = new PanelTypeModel(type, displayMainDialog);
            // Overwrites the single panel type entry under the fixed key "panelTypeModel".
            this.bandanaManager.setValue(new ConfluenceBandanaContext(), "panelTypeModel", panelTypeModel);
    }

    @Override
    public PanelTypeModel getPanelType() {
        if(this.bandanaManager.getValue(new ConfluenceBandanaContext(), "panelTypeModel") == null) {
            // With nothing stored, Default with the main dialog shown is saved, and that saved
            // value is then returned.
            this.createPanelType("Default", true);
        }
        PanelTypeModel panelTypeModel = (PanelTypeModel) this.bandanaManager.getValue(new ConfluenceBandanaContext(), "panelTypeModel");
        return panelTypeModel;
    }

}
