/*
 * Lays a parcel out as id-tagged, length-prefixed fields, which lets a reader skip fields it does
 * not know. A variable-length value is written with a placeholder size, then the value, and then
 * the writer seeks back and patches the size. beginObject must come before finishObject, with the
 * returned start passed back unchanged. Nesting works because each finish uses its own start.
 */
package app.routing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes numbered fields into a parcel. Each field starts with a header int: its id in the low 16
 * bits and its byte size in the high 16 bits, or 0xFFFF there and the size in a second int. An
 * object is itself such a field (id 20293) whose size covers all of its fields. A null value writes
 * no field at all.
 */
public final class ParcelWriter {
    private ParcelWriter() {
    }

    /**
     * Opens an object (or a variable-length field) with the given id and returns the position at
     * which its data starts, for finishObject.
     */
    public static int beginObject(Parcel parcel, int id) {
        // The long form is always used here because the size is not known yet; for example, id 2
        // gives the header 0xFFFF0002.
        parcel.writeInt(0xFFFF0000 | id);
        // The size is written by finishObject once the data is in place.
        parcel.writeInt(0);
        // The returned position lies just past the placeholder, so the size int sits at start - 4.
        return parcel.dataPosition();
    }

    /** beginObject under the name some parcels call. */
    public static int beginObjectHeader(Parcel parcel, int id) {
        return beginObject(parcel, id);
    }

    /** beginObject under the name some parcels call. */
    public static int beginHeader(Parcel parcel, int id) {
        return beginObject(parcel, id);
    }

    /**
     * Closes what beginObject opened at start: writes the size of the data after its header.
     */
    public static void finishObject(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // Seeks back to the placeholder and overwrites it with the number of bytes written since
        // start. For example, start 8 and end 28 write 20 at position 4, and the position then
        // returns to end so later writes append.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** finishObject under the name some parcels call. */
    public static void finishObjectHeader(Parcel parcel, int start) {
        finishObject(parcel, start);
    }

    /** finishObject under the name some parcels call. */
    public static void finishHeader(Parcel parcel, int start) {
        finishObject(parcel, start);
    }

    /**
     * Writes the header of a field of a known size; the caller writes the value after it.
     */
    public static void writeHeader(Parcel parcel, int id, int size) {
        // A size of 0xFFFF or more does not fit the high half, and 0xFFFF itself marks the long
        // form, so such sizes take two ints.
        if (size >= 0xFFFF) {
            parcel.writeInt(0xFFFF0000 | id);
            parcel.writeInt(size);
        } else {
            // For example, id 3 with size 8 gives 0x00080003. The id must fit in the low 16 bits,
            // because it is ORed in without a mask.
            parcel.writeInt((size << 16) | id);
        }
    }

    public static void writeString(Parcel parcel, int id, String value) {
        // A null value writes nothing, not even a header, so a reader finds the field absent
        // rather than empty.
        if (value == null) {
            return;
        }
        int start = beginObject(parcel, id);
        parcel.writeString(value);
        finishObject(parcel, start);
    }

    public static void writeStringArray(Parcel parcel, int id, String[] values) {
        if (values == null) {
            return;
        }
        int start = beginObject(parcel, id);
        parcel.writeStringArray(values);
        finishObject(parcel, start);
    }

    public static void writeByteArray(Parcel parcel, int id, byte[] value) {
        if (value == null) {
            return;
        }
        int start = beginObject(parcel, id);
        parcel.writeByteArray(value);
        finishObject(parcel, start);
    }

    public static void writeTypedArray(Parcel parcel, int id, Parcelable[] values, int flags) {
        if (values == null) {
            return;
        }
        int start = beginObject(parcel, id);
        parcel.writeTypedArray(values, flags);
        finishObject(parcel, start);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value == null) {
            return;
        }
        int start = beginObject(parcel, id);
        // The value's own fields, which may be nested begin and finish pairs of their own, are all
        // counted in this field's size.
        value.writeToParcel(parcel, flags);
        finishObject(parcel, start);
    }
}
