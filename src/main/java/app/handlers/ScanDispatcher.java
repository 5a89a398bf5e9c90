/*
 * Forwards each scan result to its listeners in insertion order; the constructor starts the list
 * with one DefaultScanListener built from the context and options.
 */
package app.handlers;

import android.content.Context;

import java.util.ArrayList;

public final class ScanDispatcher implements ScanListener {
    public final ArrayList handlers = new ArrayList();

    public ScanDispatcher(Context context, ScannerOptions options) {
        super();
        // Throws NullPointerException on null options before any listener is created.
        options.getClass();
        handlers.add(new DefaultScanListener(context, options));
    }

    @Override
    public final void dispatch(ScanResult result) {
        ArrayList handlers = this.handlers;
        int n = handlers.size();
        int i = 0;
        while (i < n) {
            ((ScanListener) handlers.get(i++)).dispatch(result);
        }
    }
}
