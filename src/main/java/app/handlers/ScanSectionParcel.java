/*
 * Writes each section as an object header that is closed at once, so readers see a valid empty
 * object. writeToParcel is final, so subclasses cannot add fields to the parcel.
 */
package app.handlers;

import android.os.Parcel;

import app.parcel.ParcelableBase;
import app.routing.ParcelWriter;

/**
 * A detail section of a ParcelableScanResult (format, contact, e-mail, ...). The sections carry no
 * fields of their own here, so each is written as an empty object.
 */
public abstract class ScanSectionParcel extends ParcelableBase {
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginObject(dest, 20293);
        ParcelWriter.finishObject(dest, start);
    }
}
