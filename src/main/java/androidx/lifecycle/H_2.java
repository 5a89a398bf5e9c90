package androidx.lifecycle;

import android.graphics.Typeface;

/**
 * The callback of a font request: the typeface when it is retrieved, or the failure status.
 */
public interface H_2 {
    void onTypefaceRetrieved(Typeface typeface);

    void onTypefaceRequestFailed(int reason);
}
