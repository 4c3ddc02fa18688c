/*
 * Serializable value object that carries a panel type string and a main-dialog flag, the same two
 * values the panel type entity stores.
 */
package com.bh.models;

import java.io.Serializable;

public class PanelTypeModel implements Serializable{

    private String panelTypeValue;
    private boolean displayMainDialog;

    /**
     * The no-argument form leaves the type null and the flag false until the setters are called.
     */
    public PanelTypeModel() {

    }

    /**
     * Sets both values at once; the type string is stored as given, without checks.
     */
    public PanelTypeModel(String panelTypeValue, boolean displayMainDialog) {
        this.panelTypeValue = panelTypeValue;
        this.displayMainDialog = displayMainDialog;
    }

    public String getPanelTypeValue() {
        return panelTypeValue;
    }

    public void setPanelTypeValue(String panelTypeValue) {
        this.panelTypeValue = panelTypeValue;
    }

    public boolean isDisplayMainDialog() {
        return displayMainDialog;
    }
	
    public void setDisplayMainDialog(boolean displayMainDialog) {
        this.displayMainDialog = displayMainDialog;
    }
}
