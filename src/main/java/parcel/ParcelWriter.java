/*
 * Reads and writes length-prefixed sections within a region of a Parcel. Each section is an int
 * length, an int id, then its payload; beginSection writes a zero length and the id and patches
 * the previous section's length once the next begins, while seekKey hops from header to header by
 * length until it meets the wanted id. copy makes a nested writer over the section just found,
 * with a prefix two spaces deeper.
 */
package parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import collection.LookupTable;

import app.handlers.StringFormatter;

public final class ParcelWriter extends ParcelWriterBase {
    public final Parcel parcel;
    public final String prefix;
    public final int startPosition;
    public final int endPosition;
    public int position;
    public final SparseIntArray sectionOffsets = new SparseIntArray();
    public int lastSection = -1;
    public int lastKey = -1;

    public ParcelWriter(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new LookupTable(0), new LookupTable(0), new LookupTable(0));
    }

    @Override
    public final ParcelWriter copy() {
        Parcel parcel = this.parcel;
        int dataPosition = parcel.dataPosition();
        int end = this.position;
        // After seekKey finds a section, position is just past it and the parcel sits right after
        // its header, so the child spans that payload; if nothing was read yet, it spans up to
        // this writer's end.
        if (end == this.startPosition) {
            end = this.endPosition;
        }
        String prefix = this.prefix;
        StringBuilder sb = new StringBuilder();

        String childPrefix = StringFormatter.concat(sb, prefix, "  ");

        return new ParcelWriter(parcel, dataPosition, end, childPrefix, this.first, this.second, this.third);
    }

    // Walks the length-prefixed fields until the requested id is reached or passed.
    @Override
    public final boolean seekKey(int fieldId) {
        int lastKey;
        while (this.position < this.endPosition && (lastKey = this.lastKey) != fieldId) {
            // Ids compare as decimal strings: after id 10 a search for 9 goes on since "10" sorts
            // before "9", after id 3 a search for 20 returns false since '3' is after '2', and the
            // starting -1 never stops it because '-' sorts before digits.
            if (String.valueOf(lastKey).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            int position = this.position;
            Parcel parcel = this.parcel;
            parcel.setDataPosition(position);
            int size = parcel.readInt();
            this.lastKey = parcel.readInt();
            // The stored length includes the header, so adding it lands on the next section's
            // header.
            this.position += size;
        }
        return this.lastKey == fieldId;
    }

    // Back-patches the length of the previous section, then writes a placeholder length and the new id.
    @Override
    public final void beginSection(int fieldId) {
        int lastSection = this.lastSection;
        SparseIntArray sparseIntArray = this.sectionOffsets;
        Parcel parcel = this.parcel;
        if (lastSection >= 0) {
            int value = sparseIntArray.get(lastSection);
            int dataPosition = parcel.dataPosition();
            parcel.setDataPosition(value);
            // The length covers from the length field to the current end, header included, which
            // is what seekKey adds to skip a section.
            parcel.writeInt(dataPosition - value);
            parcel.setDataPosition(dataPosition);
        }
        this.lastSection = fieldId;
        sparseIntArray.put(fieldId, parcel.dataPosition());
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }

    public ParcelWriter(Parcel parcel, int start, int end, String prefix, LookupTable first, LookupTable second, LookupTable third) {
        super(first, second, third);
        this.parcel = parcel;
        this.startPosition = start;
        this.endPosition = end;
        this.position = start;
        this.prefix = prefix;
    }
}
