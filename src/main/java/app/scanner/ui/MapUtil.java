package app.scanner.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/** Map helpers for event parameters. */
public final class MapUtil {
    private MapUtil() {}

    /** A mutable copy of the map, in its order; an empty map for null. */
    public static LinkedHashMap<String, String> copyMap(Map<String, String> map) {
        return map == null ? new LinkedHashMap<>() : new LinkedHashMap<>(map);
    }
}
