/*
 * Supplies describeContents, which returns 0, and leaves writeToParcel to each subclass.
 */
package app.parcel;

import android.os.Parcelable;

/**
 * A Parcelable with no special contents (no file descriptors); subclasses write their own fields.
 */
public abstract class ParcelableBase implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
