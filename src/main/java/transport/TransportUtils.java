/*
 * Small helpers for string joining and for reporting an unexpected iterator element.
 */
package transport;

import java.util.Iterator;

/**
 * Helpers for building transport events.
 */
public final class TransportUtils {
    private TransportUtils() {
    }

    /** The text with the suffix appended. */
    public static String append(String text, String suffix) {
        // With an empty suffix the text comes back unchanged; a null suffix throws
        // NullPointerException.
        return text.concat(suffix);
    }

    /** The exception for an element that should not have been there: the iterator's next one. */
    public static IllegalStateException unexpected(Iterator iterator) {
        // next advances the iterator and throws NoSuchElementException when nothing remains, so
        // call this only while hasNext is true.
        return new IllegalStateException("Unexpected element: " + iterator.next());
    }
}
