/*
 * Logs each scan result at debug level, prefixed with the app's package name and using the
 * result's toString. Nothing else is done with the result, and the stored options are never read
 * here.
 */
package app.handlers;

import android.content.Context;
import android.util.Log;

/**
 * The listener every ScanDispatcher starts with: it logs each result for the app.
 */
public final class DefaultScanListener implements ScanListener {
    public final Context context;
    public final ScannerOptions options;

    public DefaultScanListener(Context context, ScannerOptions options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public void dispatch(ScanResult result) {
        Log.d("DefaultScanListener", this.context.getPackageName() + ": " + result);
    }
}
