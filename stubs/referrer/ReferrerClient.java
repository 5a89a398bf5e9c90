// Stand-in for the install-referrer client library (MainActivity knows it as Q1.o_2): binds to the store's
// install-referrer service and reads the referrer Bundle from it. X is the state, Y the context, Z the
// service's binder, b0 the service connection (q1.a_2).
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

import q1.a_2;

public final class ReferrerClient {
    public static final String STORE_PACKAGE = "com.android.vending";
    public static final String ACTION = "referrer.BIND_INSTALL_REFERRER_SERVICE";
    public static final int GET_INSTALL_REFERRER = 1;

    // Response codes of the setup.
    public static final int OK = 0;
    public static final int SERVICE_UNAVAILABLE = 1;

    // States: 0 disconnected, 1 connecting, 2 connected, 3 closed.
    public int X;
    public Context Y;
    public IBinder Z;
    public a_2 b0;

    public static final class Details {
        public final Bundle value;

        Details(Bundle value) {
            this.value = value;
        }
    }

    public ReferrerClient(Context context) {
        this.Y = context.getApplicationContext();
    }

    public void connect(ReferrerStateListener listener) {
        Intent intent = new Intent(ACTION).setPackage(STORE_PACKAGE);
        List<ResolveInfo> services = Y.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            X = 0;
            listener.onInstallReferrerSetupFinished(SERVICE_UNAVAILABLE);
            return;
        }
        intent.setComponent(new ComponentName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name));
        a_2 connection = new a_2(this, listener);
        X = 1;
        if (Y.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            b0 = connection;
        } else {
            X = 0;
            listener.onInstallReferrerSetupFinished(SERVICE_UNAVAILABLE);
        }
    }

    // Asks the connected service for this package's referrer details.
    public Details getInstallReferrer() throws RemoteException {
        if (X != 2 || Z == null) {
            throw new IllegalStateException("Service not connected. Please start a connection before using the service.");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeString(Y.getPackageName());
            Z.transact(GET_INSTALL_REFERRER, data, reply, 0);
            reply.setDataPosition(0);
            return new Details(reply.readBundle(ReferrerClient.class.getClassLoader()));
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
