/*
 * Parcelable pair of strings, written as fields 2 and 3 between ParcelWriter's beginHeader and
 * finishHeader calls; CREATOR rebuilds instances.
 */
package app.handlers;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableBase;
import app.routing.ParcelWriter;

public final class StringPairParcel extends ParcelableBase {
    public static final Parcelable.Creator<StringPairParcel> CREATOR = new ParcelCreator(5);

    public String first;
    public String second;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginHeader(dest, 20293);
        ParcelWriter.writeString(dest, 2, first);
        ParcelWriter.writeString(dest, 3, second);
        // Takes the position beginHeader returned, so the two calls must bracket every field
        // write.
        ParcelWriter.finishHeader(dest, start);
    }
}
