/*
 * Checks only the length, so a null text throws NullPointerException.
 */
package strings;

/**
 * Kotlin's CharSequence.isEmpty for Java callers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text.length() == 0;
    }
}
