/*
 * Serializable bean that pairs a space key with a display value string, the same two fields as the
 * space banner entity; neither field is checked or given a default.
 */
package com.bh.models;

import java.io.Serializable;

public class SpaceBannerModel implements Serializable {

    private String spaceKey;
    private String displayValue;

    public String getSpaceKey() {
        return spaceKey;
    }

    public void setSpaceKey(String spaceKey) {
        this.spaceKey = spaceKey;
    }

	public String getDisplayValue() {
		return displayValue;
	}

	public void setDisplayValue(String displayValue) {
		this.displayValue = displayValue;
	}

}
