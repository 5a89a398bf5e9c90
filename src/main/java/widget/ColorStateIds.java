/*
 * Lists four view state attributes in a fixed order (enabled, pressed, focused, checked) and
 * cannot be instantiated.
 */
package widget;

/**
 * The view state attributes that ColorStates' state sets are built from.
 */
public final class ColorStateIds {
    public static final int[] STATES = {
            android.R.attr.state_enabled,
            android.R.attr.state_pressed,
            android.R.attr.state_focused,
            android.R.attr.state_checked
    };

    private ColorStateIds() {
    }
}
