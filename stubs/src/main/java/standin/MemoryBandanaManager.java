/* Stand-in for Confluence's Bandana (BHT Comments, stubs/): values kept in memory, per context. */
package standin;

import com.atlassian.bandana.BandanaContext;
import com.atlassian.bandana.BandanaManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryBandanaManager implements BandanaManager {

    private final Map<BandanaContext, Map<String, Object>> values = new HashMap<>();

    @Override
    public synchronized Object getValue(BandanaContext context, String key) {
        // A missing key gives null without looking further, unlike Bandana, whose getValue falls
        // back to the parent context.
        return values.getOrDefault(context, Map.of()).get(key);
    }

    @Override
    public synchronized void setValue(BandanaContext context, String key, Object value) {
        values.computeIfAbsent(context, c -> new LinkedHashMap<>()).put(key, value);
    }

    @Override
    public synchronized void removeValue(BandanaContext context, String key) {
        values.getOrDefault(context, new HashMap<>()).remove(key);
    }

    @Override
    public synchronized Iterable<String> getKeys(BandanaContext context) {
        return new ArrayList<>(values.getOrDefault(context, Map.of()).keySet());
    }
}
