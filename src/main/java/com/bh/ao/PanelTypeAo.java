/*
 * Preloaded Active Objects entity for table BHT_PANEL_TYPE that maps a free-text PANEL_TYPE column
 * and a boolean DISPLAY_MAIN column, each through a paired accessor and mutator.
 */
package com.bh.ao;

import net.java.ao.Accessor;
import net.java.ao.Entity;
import net.java.ao.Mutator;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

@Preload
@Table("BHT_PANEL_TYPE")
public interface PanelTypeAo extends Entity {

    /**
     * The stored text is not limited to any set of values here, so callers decide what it means.
     */
    @Accessor("PANEL_TYPE")
    String getPanelTypeValue();

    @Mutator("PANEL_TYPE")
    void setPanelTypeValue(String panelType);


    @Accessor("DISPLAY_MAIN")
    boolean isDisplayMainDialog();

    @Mutator("DISPLAY_MAIN")
    void setDisplayMainDialog(boolean displayMainDialog);

}
