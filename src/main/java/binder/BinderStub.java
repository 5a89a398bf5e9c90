/*
 * Receives a result call over Binder and forwards its request code and bundle to the holder.
 */
package binder;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The local side of a BinderHolder's ResultBinder: a result sent to it (a request code and a
 * bundle, which may be null) is handed to the holder's onResult.
 */
public final class BinderStub extends Binder implements ResultBinder {
    public final BinderHolder holder;

    public BinderStub(BinderHolder holder) {
        this.holder = holder;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only FIRST_CALL_TRANSACTION is handled here; every other code goes to Binder's default
        // handling.
        if (code != IBinder.FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        // The int and then the bundle must be read in the same order in which the sender wrote
        // them.
        int requestCode = data.readInt();
        // Reading with this class's loader lets the bundle resolve Parcelable values of app
        // classes.
        Bundle bundle = data.readBundle(getClass().getClassLoader());
        this.holder.onResult(requestCode, bundle);
        // Returning true tells Binder that the call was handled; nothing is written to reply.
        return true;
    }
}
