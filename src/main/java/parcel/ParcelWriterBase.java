/*
 * Subclasses move through a parcel by section id, seeking a section to read it and beginning one
 * to write it, while all writers made by copy work on the same three tables.
 */
package parcel;

import collection.LookupTable;

/**
 * A parcel written and read in numbered sections; ParcelWriter does it over an android.os.Parcel.
 */
public abstract class ParcelWriterBase {
    /**
     * The three tables are set once and shared with every copy, so an entry added through one
     * writer is seen through all of them.
     */
    public final LookupTable first;
    public final LookupTable second;
    public final LookupTable third;

    public ParcelWriterBase(LookupTable first, LookupTable second, LookupTable third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /** A writer over the rest of this one's data, sharing its tables. */
    public abstract ParcelWriterBase copy();

    /** Moves to the section with the given id; false when there is none. */
    public abstract boolean seekKey(int fieldId);

    /** Starts a section with the given id. */
    public abstract void beginSection(int fieldId);
}
