// Stand-in for the install-referrer client library: binds to the store's
// install-referrer service and reads the referrer Bundle from it.
package referrer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public final class ReferrerClient {
    public static final String STORE_PACKAGE = "com.android.vending";
    public static final String ACTION = "referrer.BIND_INSTALL_REFERRER_SERVICE";
    public static final int GET_INSTALL_REFERRER = 1;

    // Response codes of the setup.
    public static final int OK = 0;
    public static final int SERVICE_UNAVAILABLE = 1;

    // States: 0 disconnected, 1 connecting, 2 connected, 3 closed.
    public int state;
    public Context context;
    public IBinder service;
    public ReferrerServiceConnection connection;

    public static final class Details {
        public final Bundle value;

        Details(Bundle value) {
            this.value = value;
        }
    }

    public ReferrerClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Unlike the library's startConnection, this never checks for a live, connecting or closed
     * client, so a repeat call binds again rather than answering OK or a developer error.
     */
    public void connect(ReferrerStateListener listener) {
        Intent intent = new Intent(ACTION).setPackage(STORE_PACKAGE);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            state = 0;
            listener.onInstallReferrerSetupFinished(SERVICE_UNAVAILABLE);
            return;
        }
        intent.setComponent(new ComponentName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name));
        ReferrerServiceConnection connection = new ReferrerServiceConnection(this, listener);
        state = 1;
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            this.connection = connection;
        } else {
            state = 0;
            listener.onInstallReferrerSetupFinished(SERVICE_UNAVAILABLE);
        }
    }

    // Asks the connected service for this package's referrer details.
    public Details getInstallReferrer() throws RemoteException {
        if (state != 2 || service == null) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeString(context.getPackageName());
            service.transact(GET_INSTALL_REFERRER, data, reply, 0);
            reply.setDataPosition(0);
            // The library wraps this Bundle in ReferrerDetails with typed getters, while here
            // callers read the raw Bundle.
            return new Details(reply.readBundle(ReferrerClient.class.getClassLoader()));
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
