/*
 * Persists plugin settings as ActiveObjects entities and converts them to plain model objects on
 * read. Space banner models are written as one row per space key, all sharing a single display
 * value. The icon switcher and panel type are each written by first deleting existing rows and
 * then creating one. Reads take the first row found, and the two singletons differ when nothing is
 * stored: the switcher read returns null, while the panel type read returns a default.
 */
package com.bh.services;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.bh.ao.IconSwitcherAo;
import com.bh.ao.PanelTypeAo;
import com.bh.ao.SpaceBannerModelAo;
import com.bh.models.IconsSwitcher;
import com.bh.models.PanelTypeModel;
import com.bh.models.SpaceBannerModel;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AoModelsServiceImpl implements AoModelsService {

    private final ActiveObjects activeObjects;

    @Autowired
    public AoModelsServiceImpl(ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }


    @Override
    public void createModels(String[] parameters, String value) {
        // Every existing banner row is removed first, so the call replaces the whole set. For
        // example, parameters {"A","B"} with value "top" leave exactly two rows: A/top and B/top.
        deleteEntities();
        for (String param: parameters) {
            SpaceBannerModelAo spaceBannerModel = activeObjects.create(SpaceBannerModelAo.class);
            spaceBannerModel.setSpaceKey(param);
            spaceBannerModel.setDisplayValue(value);
            spaceBannerModel.save();
        }
    }

    @Override
    public void deleteEntities(){
        final SpaceBannerModelAo[] entities = activeObjects.find(SpaceBannerModelAo.class);
        // Guards against find returning null before the bulk delete.
        if (entities != null) {
            activeObjects.delete(entities);
        }
    }

    @Override
    public List<SpaceBannerModel> getAllModels() {
        // Copies each entity's fields into a detached SpaceBannerModel, so callers never hold
        // entity objects.
        return Arrays.stream(activeObjects.find(SpaceBannerModelAo.class))
                .map(spaceModel -> {
                    SpaceBannerModel model = new SpaceBannerModel();
                    model.setDisplayValue(spaceModel.getDisplayValue());
                    model.setSpaceKey(spaceModel.getSpaceKey());
                    return model;
                }).collect(Collectors.toList());
    }

    @Override
    public void createIconSwitcher(String display) {
        // All existing switcher rows are deleted before one is created, so after this call exactly
        // one switcher row holds the new value.
        activeObjects.delete(activeObjects.find(IconSwitcherAo.class));
        IconSwitcherAo switcherAo = activeObjects.create(IconSwitcherAo.class);
        switcherAo.setWhatToDisplay(display);
        switcherAo.save();
    }


    @Override
    public IconsSwitcher getIconSwitcher() {
        IconSwitcherAo[] switcherAos = activeObjects.find(IconSwitcherAo.class);
        // When no switcher has been saved, callers get null rather than a default.
        if (switcherAos.length == 0) {
            return null;
        }
        IconSwitcherAo switcherAo = switcherAos[0];
        IconsSwitcher switcher = new IconsSwitcher();
        switcher.setWhatToDisplay(switcherAo.getWhatToDisplay());
        return switcher;
    }

    @Override
    public void createPanelType(String type, boolean displayMainDialog) {
        deletePanelType();
        PanelTypeAo panelTypeAo = activeObjects.create(PanelTypeAo.class);
        panelTypeAo.setPanelTypeValue(type);
        panelTypeAo.setDisplayMainDialog(displayMainDialog);
        panelTypeAo.save();
    }

    @Override
    public PanelTypeModel getPanelType() {
        final PanelTypeAo[] panelTypeAos = activeObjects.find(PanelTypeAo.class);
        if(panelTypeAos.length > 0) {
            // Only the first row is read. Rows other than the first are not read.
            PanelTypeAo pt = panelTypeAos[0];
            PanelTypeModel typeModel = new PanelTypeModel();
            typeModel.setPanelTypeValue(pt.getPanelTypeValue());
            typeModel.setDisplayMainDialog(pt.isDisplayMainDialog());
            return typeModel;
        }
        // The fallback is Default with the main dialog shown. It is built in memory only and is
        // not stored.
        PanelTypeModel typeModel = new PanelTypeModel();
        typeModel.setPanelTypeValue("Default");
        typeModel.setDisplayMainDialog(true);
        return typeModel;
    }

    @Override
    public String getAOTableNames() {
        final PanelTypeAo[] panelTypeAos = activeObjects.find(PanelTypeAo.class);
        // The table name comes from the entity manager of an existing row, so with no panel type
        // row there is no entity to ask and null is returned.
        return panelTypeAos.length == 0 ? null : panelTypeAos[0].getEntityManager().getTableNameConverter().getName(PanelTypeAo.class);
    }

    /**
     * Removes every panel type row one at a time, so createPanelType leaves a single row.
     */
    private void deletePanelType() {
        final PanelTypeAo[] panelTypeAos = activeObjects.find(PanelTypeAo.class);
        for (PanelTypeAo panelTypeAo: panelTypeAos) {
            activeObjects.delete(panelTypeAo);
        }
    }
}
