package collect;

import java.util.LinkedHashMap;
import java.util.Map;

import lang.Couple;

/**
 * Builds a map from its entries in order; null values are kept.
 */
public final class MapFactory {
    private MapFactory() {
    }

    public static Map create(Couple[] entries) {
        Map map = new LinkedHashMap<>();
        for (Couple entry : entries) {
            map.put(entry.first, entry.second);
        }
        return map;
    }
}
