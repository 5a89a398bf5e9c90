/*
 * Writes a scan result into a Parcel as one enclosed object of numbered fields, in the fixed order
 * 2 to 18. Ints, the boolean and the double are written as an explicit header of id and byte size,
 * followed by the raw value. Strings, the point array, the byte array and the nested parcelables
 * go through ParcelWriter helpers, which take their id.
 */
package app.handlers;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelableBase;
import app.routing.ParcelWriter;

/** Parcelable holder of a scan result's values and detail sections. */
public final class ParcelableScanResult extends ParcelableBase {

    public static final Parcelable.Creator<ParcelableScanResult> CREATOR = new ParcelCreator(10);
    public int versionCode;
    public String displayValue;
    public String rawValue;
    public int rotation;
    public Point[] points;
    public BarcodeFormatParcel barcodeFormat;
    public ContactInfoParcel contactInfo;
    public EmailParcel emailInfo;
    public PhoneParcel phoneInfo;
    public SmsParcel smsInfo;
    public UrlParcel urlInfo;
    public WifiParcel wifiInfo;
    public GeoPointParcel geoPoint;
    public CalendarEventParcel calendarEvent;
    public byte[] rawBytes;
    public boolean isInverted;
    public double zoomRatio;

    /** Writes every field under its numbered id. */
    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // beginObject returns the start position that finishObject needs, so the two calls must
        // enclose every field write.
        int start = ParcelWriter.beginObject(out, 20293);
        int code = this.versionCode;
        // An int field is written as a header with its id and a size of 4, then the value;
        // rotation at id 5 follows the same pattern.
        ParcelWriter.writeHeader(out, 2, 4);
        out.writeInt(code);
        ParcelWriter.writeString(out, 3, this.displayValue);
        ParcelWriter.writeString(out, 4, this.rawValue);
        int rotationValue = this.rotation;
        ParcelWriter.writeHeader(out, 5, 4);
        out.writeInt(rotationValue);
        // The points go under id 6. The nested parcelables take ids 7 to 15, in the order of their
        // fields, and receive the caller's flags.
        ParcelWriter.writeTypedArray(out, 6, this.points, flags);
        ParcelWriter.writeParcelable(out, 7, this.barcodeFormat, flags);
        ParcelWriter.writeParcelable(out, 8, this.contactInfo, flags);
        ParcelWriter.writeParcelable(out, 9, this.emailInfo, flags);
        ParcelWriter.writeParcelable(out, 10, this.phoneInfo, flags);
        ParcelWriter.writeParcelable(out, 11, this.smsInfo, flags);
        ParcelWriter.writeParcelable(out, 12, this.urlInfo, flags);
        ParcelWriter.writeParcelable(out, 13, this.wifiInfo, flags);
        ParcelWriter.writeParcelable(out, 14, this.geoPoint, flags);
        ParcelWriter.writeParcelable(out, 15, this.calendarEvent, flags);
        ParcelWriter.writeByteArray(out, 16, this.rawBytes);
        boolean inverted = this.isInverted;
        ParcelWriter.writeHeader(out, 17, 4);
        // The boolean is stored as a 4-byte int, 1 for true and 0 for false.
        out.writeInt(inverted ? 1 : 0);
        double zoom = this.zoomRatio;
        // The double uses a size of 8 to match writeDouble.
        ParcelWriter.writeHeader(out, 18, 8);
        out.writeDouble(zoom);
        ParcelWriter.finishObject(out, start);
    }
}
