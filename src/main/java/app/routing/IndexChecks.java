package app.routing;

/**
 * Index checks of the read-only lists; each throws IndexOutOfBoundsException with a message naming
 * the bad value.
 */
public final class IndexChecks {
    private IndexChecks() {
    }

    /** An element index must be at least 0 and below size. */
    public static int checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be at least 0 and less than size (" + size + ")");
        }
        return index;
    }

    /** start and end must satisfy 0 <= start <= end <= size. */
    public static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || start > size) {
            throw new IndexOutOfBoundsException(indexMessage(start, size, "start index"));
        }
        if (end < start || end > size) {
            throw new IndexOutOfBoundsException(indexMessage(end, size, "end index") + " and not less than start index (" + start + ")");
        }
    }

    /** The message for a position index outside 0 to size. */
    public static String indexMessage(int index, int size, String name) {
        if (index < 0) {
            return name + " (" + index + ") must not be negative";
        }
        return name + " (" + index + ") must not be greater than size (" + size + ")";
    }
}
