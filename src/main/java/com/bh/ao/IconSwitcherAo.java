/*
 * Preloaded Active Objects entity for table BHT_ICONS_SWITCHER that stores one free-text column,
 * WHAT_TO_DISPLAY, read and written through a paired accessor and mutator.
 */
package com.bh.ao;

import net.java.ao.Accessor;
import net.java.ao.Entity;
import net.java.ao.Mutator;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

@Preload
@Table("BHT_ICONS_SWITCHER")
public interface IconSwitcherAo extends Entity {

    @Accessor("WHAT_TO_DISPLAY")
    String getWhatToDisplay();

    @Mutator("WHAT_TO_DISPLAY")
    void setWhatToDisplay(String whatToDisplay);

}
