/*
 * Decodes parcels written by ParcelWriter into one of several classes chosen by kind. Kind 11
 * reads only a strong binder. Every other kind reads an object header, then loops over field
 * headers that each carry a 16-bit id and a size, storing matching fields into locals or candidate
 * objects. The final switch picks what to return, so unknown ids and fields meant for other kinds
 * are consumed without effect. newArray uses the same kind numbers.
 */
package app.handlers;

import android.graphics.Point;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import binder.BinderHolder;
import binder.ResultBinder;

/**
 * Reads back the parcels of one kind: 5 StringPairParcel, 9 ParcelableStringList, 10
 * ParcelableScanResult, 11 BinderHolder, 13 StringArrayParcel, 16 ClientConfigParcel. The numbered
 * fields are those that app.routing.ParcelWriter wrote; fields of other ids are skipped.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        if (this.kind == 11) {
            BinderHolder holder = new BinderHolder();
            IBinder binder = in.readStrongBinder();
            // A binder that already is a ResultBinder is used directly; any other binder is
            // wrapped in a lambda that hands it back.
            holder.binder = binder instanceof ResultBinder ? (ResultBinder) binder : () -> binder;
            return holder;
        }
        // The object header's size marks where this object ends. Reading stops there even if field
        // headers would remain, and the position is set to end at the close so the next object
        // starts in the right place.
        int end = fieldEnd(in, in.readInt());
        int first = 0, second = 0, third = 0, fourth = 0, fifth = 0, sixth = 0, flag = 0;
        String label = null;
        String[] strings = null;
        // All three candidates are built for every kind, but only the one matching kind is
        // returned.
        StringPairParcel pair = new StringPairParcel();
        ParcelableStringList list = new ParcelableStringList();
        ParcelableScanResult scan = new ParcelableScanResult();
        while (in.dataPosition() < end) {
            int header = in.readInt();
            // The low 16 bits give the field id and the high 16 bits the size. For example, header
            // 0x00080003 is id 3 followed by 8 bytes.
            int id = header & 0xFFFF;
            int next = fieldEnd(in, header);
            // kind * 100 + id folds both numbers into one case label: kind 10 with id 5 gives
            // 1005, the rotation field. This only stays unambiguous while ids are below 100.
            switch (this.kind * 100 + id) {
                case 502: pair.first = in.readString(); break;
                case 503: pair.second = in.readString(); break;
                case 902: list.versionCode = in.readInt(); break;
                case 903: list.values = in.createStringArray(); break;
                case 1002: scan.versionCode = in.readInt(); break;
                case 1003: scan.displayValue = in.readString(); break;
                case 1004: scan.rawValue = in.readString(); break;
                case 1005: scan.rotation = in.readInt(); break;
                case 1006: scan.points = in.createTypedArray(Point.CREATOR); break;
                // The detail sections have no fields, so their data is skipped.
                case 1007: scan.barcodeFormat = new BarcodeFormatParcel(); break;
                case 1008: scan.contactInfo = new ContactInfoParcel(); break;
                case 1009: scan.emailInfo = new EmailParcel(); break;
                case 1010: scan.phoneInfo = new PhoneParcel(); break;
                case 1011: scan.smsInfo = new SmsParcel(); break;
                case 1012: scan.urlInfo = new UrlParcel(); break;
                case 1013: scan.wifiInfo = new WifiParcel(); break;
                case 1014: scan.geoPoint = new GeoPointParcel(); break;
                case 1015: scan.calendarEvent = new CalendarEventParcel(); break;
                case 1016: scan.rawBytes = in.createByteArray(); break;
                case 1017: scan.isInverted = in.readInt() != 0; break;
                case 1018: scan.zoomRatio = in.readDouble(); break;
                case 1301: first = in.readInt(); break;
                case 1302: strings = in.createStringArray(); break;
                case 1601: first = in.readInt(); break;
                case 1602: second = in.readInt(); break;
                case 1603: third = in.readInt(); break;
                case 1604: fourth = in.readInt(); break;
                case 1605: fifth = in.readInt(); break;
                case 1606: sixth = in.readInt(); break;
                case 1607: flag = in.readInt(); break;
                case 1608: label = in.readString(); break;
                default: break;
            }
            // Jumping to next after every field skips data that was unread or only partly read, so
            // a longer field than expected cannot shift later reads.
            in.setDataPosition(next);
        }
        in.setDataPosition(end);
        switch (this.kind) {
            case 5: return pair;
            case 9: return list;
            case 10: return scan;
            case 13: return new StringArrayParcel(first, strings);
            // flag is read as an int, and any nonzero value counts as true.
            case 16: return new ClientConfigParcel(first, second, third, fourth, fifth, sixth, flag != 0, label);
            // Kind 11 returns earlier, so any kind that reaches this default first reads the whole
            // object and then throws.
            default: throw new IllegalStateException("No parcel of kind " + this.kind);
        }
    }

    /** The position after the field whose header was just read; a size of 0xFFFF means the next int holds it. */
    private static int fieldEnd(Parcel in, int header) {
        int size = header >>> 16;
        // 0xFFFF is an escape value: the real size follows in the next int, so sizes that do not
        // fit in 16 bits can still be carried.
        if (size == 0xFFFF) {
            size = in.readInt();
        }
        // The position is taken after any extra size int has been read, so the size counts only
        // the field's payload.
        return in.dataPosition() + size;
    }

    @Override
    public Object[] newArray(int size) {
        switch (this.kind) {
            case 5: return new StringPairParcel[size];
            case 9: return new ParcelableStringList[size];
            case 10: return new ParcelableScanResult[size];
            // Kind 11 gets an array type here even though reading it takes the binder path.
            case 11: return new BinderHolder[size];
            case 13: return new StringArrayParcel[size];
            case 16: return new ClientConfigParcel[size];
            default: throw new IllegalStateException("No parcel of kind " + this.kind);
        }
    }
}
