// Stand-in for the install-referrer client library's service connection (q1.a_2): keeps the store
// service's binder in the client and reports setup and loss to the state listener.
package q1;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import referrer.ReferrerClient;
import referrer.ReferrerStateListener;

public final class a_2 implements ServiceConnection {
    private final ReferrerClient client;
    private final ReferrerStateListener listener;

    public a_2(ReferrerClient client, ReferrerStateListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A service that gives no binder leaves the connection waiting, as Android does.
        if (service == null) return;
        client.Z = service;
        client.X = 2;
        listener.onInstallReferrerSetupFinished(ReferrerClient.OK);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.Z = null;
        client.X = 0;
        listener.onInstallReferrerServiceDisconnected();
    }
}
