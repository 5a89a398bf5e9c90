package app.handlers;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableBase;
import app.routing.ParcelWriter;

/** Stores a list of strings */
public final class ParcelableStringList extends ParcelableBase {

    public static final Parcelable.Creator<ParcelableStringList> CREATOR = new ParcelCreator(9);
    public int versionCode;
    public String[] values;

    /** Writes the version code and the values as numbered fields. */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // Field ids 2 and 3 and the 4-byte size of the int header must match what the reading side
        // expects.
        int start = ParcelWriter.beginObject(out, 20293);
        int code = this.versionCode;
        ParcelWriter.writeHeader(out, 2, 4);
        out.writeInt(code);
        // The values array goes under id 3, after the version code.
        ParcelWriter.writeStringArray(out, 3, this.values);
        ParcelWriter.finishObject(out, start);
    }
}
