/*
 * Pure forwarding to IndexChecks: checkRange throws for an invalid start to end range, while
 * message only builds text and throws nothing.
 */
package app.routing;

/**
 * IndexChecks under the names ImmutableListBase calls.
 */
public final class Bounds {
    private Bounds() {
    }

    public static void checkRange(int start, int end, int size) {
        IndexChecks.checkPositionIndexes(start, end, size);
    }

    public static String message(int index, int size, String name) {
        return IndexChecks.indexMessage(index, size, name);
    }
}
