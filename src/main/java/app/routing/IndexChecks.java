/*
 * Static bounds checks that delegate to java.util.Objects, plus a builder for the message about a
 * position index.
 */
package app.routing;

import java.util.Objects;

/**
 * Index checks of the read-only lists (the JDK's Objects checks); each throws
 * IndexOutOfBoundsException with a message naming the bad value.
 */
public final class IndexChecks {
    private IndexChecks() {
    }

    /** An element index must be at least 0 and below size. */
    public static int checkElementIndex(int index, int size) {
        // Returns the index unchanged when it is valid, so the call can be used inline: (2, 3)
        // returns 2, while (3, 3) throws.
        return Objects.checkIndex(index, size);
    }

    /** start and end must satisfy 0 <= start <= end <= size. */
    public static void checkPositionIndexes(int start, int end, int size) {
        Objects.checkFromToIndex(start, end, size);
    }

    /** The message for a position index outside 0 to size. */
    public static String indexMessage(int index, int size, String name) {
        // This method does not check validity itself, so any non-negative index gets the second
        // wording; for example, (5, 3, "end") gives "end (5) must not be greater than size (3)".
        if (index < 0) {
            return name + " (" + index + ") must not be negative";
        }
        return name + " (" + index + ") must not be greater than size (" + size + ")";
    }
}
