/*
 * Builds ColorStateList state sets and reads colors from the theme. getDisabledThemeAttrColor
 * prefers a stateful theme list and otherwise scales the plain color's alpha by the theme's
 * disabledAlpha.
 */
package widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * State sets for color state lists, and colors resolved from theme attributes.
 */
public final class ColorStates {
    /**
     * A negative attribute means the state must be absent, so this set matches views that are not
     * enabled.
     */
    public static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    /**
     * An empty spec matches any state, which makes it the catch-all entry of a list.
     */
    public static final int[] EMPTY_STATE_SET = new int[0];

    private ColorStates() {
    }

    /** The color the theme gives the attribute, 0 when it gives none. */
    public static int getThemeAttrColor(Context context, int attr) {
        // A one-element attribute array, so the resolved value sits at index 0.
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, 0);
        } finally {
            // Recycling in finally returns the array to the framework even when getColor throws.
            array.recycle();
        }
    }

    /** The color state list the theme gives the attribute, or null. */
    public static ColorStateList getThemeAttrColorStateList(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColorStateList(0);
        } finally {
            array.recycle();
        }
    }

    /**
     * The disabled color of the attribute: the disabled entry of a stateful theme list, otherwise
     * the theme color at the theme's disabledAlpha.
     */
    public static int getDisabledThemeAttrColor(Context context, int attr) {
        ColorStateList list = getThemeAttrColorStateList(context, attr);
        // A null or non-stateful list has no disabled entry to pick, so it falls through to the
        // alpha path.
        if (list != null && list.isStateful()) {
            // Takes the first entry whose spec matches not-enabled, or the list's default color
            // when none does.
            return list.getColorForState(DISABLED_STATE_SET, list.getDefaultColor());
        }
        android.util.TypedValue value = new android.util.TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true);
        int color = getThemeAttrColor(context, attr);
        // Example: color 0xFF336699 with disabledAlpha 0.5 gives round(255 × 0.5) = 128, so the
        // result is 0x80336699.
        int alpha = Math.round(Color.alpha(color) * value.getFloat());
        // The mask keeps red, green and blue, and the shift puts the new alpha in the top byte.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
