// Stand-in for the store's install-referrer service: a bound service whose binder answers the client's
// request with a Bundle holding "install_referrer". register() installs it under Robolectric with the
// referrer of the run's choosing.
package referrer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

public class StoreReferrerService extends Service {
    public String referrer;
    public boolean answers;

    @Override
    public IBinder onBind(Intent intent) {
        // A store that does not answer gives no binder, so the client's connection never completes.
        if (!answers) return null;
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code != ReferrerClient.GET_INSTALL_REFERRER) return super.onTransact(code, data, reply, flags);
                data.readString();
                // Only install_referrer is filled, whereas the store's service also gives the
                // click and install-begin timestamps, so those keys are absent here.
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                reply.writeBundle(details);
                return true;
            }
        };
    }

    // Installs the store with this service; a null referrer removes the store.
    public static void register(Context context, String referrer, boolean answers) {
        ComponentName component = new ComponentName(ReferrerClient.STORE_PACKAGE, StoreReferrerService.class.getName());
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        try {
            context.getPackageManager().getServiceInfo(component, 0);
            packages.clearIntentFilterForService(component);
            packages.removeService(component);
        } catch (PackageManager.NameNotFoundException absent) {
            // No store yet.
        }
        if (referrer == null) return;
        StoreReferrerService service = Robolectric.setupService(StoreReferrerService.class);
        service.referrer = referrer;
        service.answers = answers;
        Intent intent = new Intent(ReferrerClient.ACTION).setPackage(ReferrerClient.STORE_PACKAGE).setComponent(component);
        packages.addServiceIfNotPresent(component);
        packages.addIntentFilterForService(component, new IntentFilter(ReferrerClient.ACTION));
        shadowOf((Application) context.getApplicationContext())
                .setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent));
    }
}
