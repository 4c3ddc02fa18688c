/*
 * Preloaded Active Objects entity for table BHT_SPACE_BANNER whose rows each pair a SPACE_KEY
 * string with a DISPLAY_VALUE string, exposed through paired accessors and mutators.
 */
package com.bh.ao;

import net.java.ao.Accessor;
import net.java.ao.Entity;
import net.java.ao.Mutator;
import net.java.ao.Preload;
import net.java.ao.schema.Table;

@Preload
@Table("BHT_SPACE_BANNER")
public interface SpaceBannerModelAo extends Entity {

    @Accessor("SPACE_KEY")
    String getSpaceKey();

    @Mutator("SPACE_KEY")
    void setSpaceKey(String spaceKey);


    @Accessor("DISPLAY_VALUE")
    String getDisplayValue();

    @Mutator("DISPLAY_VALUE")
    void setDisplayValue(String displayValue);

}
