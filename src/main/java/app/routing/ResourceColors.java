/*
 * A thin static wrapper over Context.getColorStateList; an unknown resId throws
 * Resources.NotFoundException.
 */
package app.routing;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Color resources.
 */
public final class ResourceColors {
    private ResourceColors() {
    }

    /** The color state list resource, resolved against the context's theme. */
    public static ColorStateList getColorStateList(Context context, int resId) {
        return context.getColorStateList(resId);
    }
}
