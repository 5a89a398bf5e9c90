/*
 * Both fields are mutable and default to null and 0.
 */
package app.fonts;

import android.graphics.Typeface;

/**
 * The outcome of a font request: status 0 with the typeface, or another status without one.
 */
public final class FontResult {
    public Typeface typeface;
    public int status;
}
