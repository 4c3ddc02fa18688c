/*
 * Serializable holder for one display setting string; the nested enum lists ALWAYS, DISPLAY and
 * HIDE, but the field itself accepts any string.
 */
package com.bh.models;

import java.io.Serializable;

public class IconsSwitcher implements Serializable{

    private String whatToDisplay;

    public enum display {

        ALWAYS, DISPLAY, HIDE
    }

    public String getWhatToDisplay() {
        return whatToDisplay;
    }

    public void setWhatToDisplay(String whatToDisplay) {
        this.whatToDisplay = whatToDisplay;
    }
}
