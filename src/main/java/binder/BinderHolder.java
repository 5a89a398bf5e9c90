/*
 * Parcels itself as a live binder: writing creates, on first use, a BinderStub around this object
 * and writes that binder into the parcel, so the receiving side holds a binder tied to this
 * holder.
 */
package binder;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class BinderHolder implements Parcelable {
    public static final Parcelable.Creator<BinderHolder> CREATOR = new app.handlers.ParcelCreator(11);
    public ResultBinder binder;

    public void onResult(int requestCode, Bundle bundle) {
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel out, int flags) {
        // The lock makes concurrent writes share one stub instead of each creating its own.
        synchronized (this) {
            if (binder == null) {
                binder = new BinderStub(this);
            }
            out.writeStrongBinder(binder.asBinder());
        }
    }
}
