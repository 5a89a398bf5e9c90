/*
 * Loads drawables from a Context and memoizes PorterDuffColorFilter objects in one static map
 * keyed by color and mode. The map is a plain HashMap, so lookups and inserts are unsynchronized
 * here and rely on the caller's lock.
 */
package widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads drawables and keeps one color filter per color and mode. Callers read the filter cache
 * while holding the TintManager class lock.
 */
public final class DrawableCache {
    /**
     * Shared by all instances; entries stay for the life of the class.
     */
    private static final Map<List<Object>, PorterDuffColorFilter> FILTERS = new HashMap<>();

    public Drawable getDrawable(Context context, int resId) {
        // An unknown resource id throws Resources.NotFoundException.
        return context.getDrawable(resId);
    }

    /** The cached filter for the color and mode, made and cached on first use. */
    public static PorterDuffColorFilter getPorterDuffColorFilter(int color, PorterDuff.Mode mode) {
        // Arrays.asList compares by elements, so two calls with 0xFF0000FF and SRC_IN build equal
        // keys and get the same filter instance.
        List<Object> key = Arrays.asList(color, mode);
        PorterDuffColorFilter filter = FILTERS.get(key);
        // The get-then-put pair is not atomic on its own, which is why it needs the lock held.
        if (filter == null) {
            filter = new PorterDuffColorFilter(color, mode);
            FILTERS.put(key, filter);
        }
        return filter;
    }
}
