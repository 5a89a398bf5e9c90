// Stand-in for the install-referrer client library's service connection: keeps the store
// service's binder in the client and reports setup and loss to the state listener.
package referrer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class ReferrerServiceConnection implements ServiceConnection {
    private final ReferrerClient client;
    private final ReferrerStateListener listener;

    public ReferrerServiceConnection(ReferrerClient client, ReferrerStateListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A service that gives no binder leaves the connection waiting, as Android does.
        if (service == null) return;
        client.service = service;
        client.state = 2;
        listener.onInstallReferrerSetupFinished(ReferrerClient.OK);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.service = null;
        client.state = 0;
        listener.onInstallReferrerServiceDisconnected();
    }
}
