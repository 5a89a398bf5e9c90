/*
 * Platform callbacks for native code: open a tun device from TunOptions and return its descriptor,
 * act on a socket descriptor, and start or stop default-interface monitoring with a listener.
 */
package calveza;

import android.content.pm.PackageManager;

import org.json.JSONException;

public interface PlatformInterface {
    void autoDetectInterfaceControl(int fd);

    void closeDefaultInterfaceMonitor(DefaultInterfaceUpdateListener listener);

    int openTun(TunOptions options) throws PackageManager.NameNotFoundException, JSONException;

    void startDefaultInterfaceMonitor(DefaultInterfaceUpdateListener listener);

    boolean usePlatformAutoDetectInterfaceControl();
}
