/*
 * Holds the default tint mode; its Class object is the lock for DrawableCache's filter map.
 */
package widget;

import android.graphics.PorterDuff;

/**
 * Tinting defaults. Its class lock guards DrawableCache's filter cache.
 */
public final class TintManager {
    /** The mode used when a tint gives none. */
    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;

    /**
     * Private, so the class is never instantiated.
     */
    private TintManager() {
    }
}
