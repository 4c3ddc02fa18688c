/* Stand-in for Confluence's API (BHT Comments, stubs/): only the members the plug-in calls. */
package com.atlassian.activeobjects.external;

import net.java.ao.RawEntity;

public interface ActiveObjects {
    <T extends RawEntity<K>, K> T create(Class<T> type);

    <T extends RawEntity<K>, K> T[] find(Class<T> type);

    void delete(RawEntity<?>... entities);
}
