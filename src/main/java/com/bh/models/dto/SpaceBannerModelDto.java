/*
 * JAXB-bound transfer object that carries a space key and a display value; both are written as XML
 * attributes of the root element rather than as child elements.
 */
package com.bh.models.dto;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SpaceBannerModelDto {

    @XmlAttribute
    private String spaceKey;
    @XmlAttribute
    private String displayValue;

    /**
     * JAXB needs this no-argument constructor to create instances when it reads XML.
     */
    public SpaceBannerModelDto() { }

    /**
     * Fills both fields directly for building a response from stored values; neither argument is
     * checked.
     */
    public SpaceBannerModelDto(String spaceKey, String displayValue) {
        this.spaceKey = spaceKey;
        this.displayValue = displayValue;
    }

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
