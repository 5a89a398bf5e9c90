/*
 * String predicates callable from Java.
 */
package text;

/**
 * Kotlin's String.contains and isBlank for Java callers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean contains(String text, String part) {
        // A null text or part throws NullPointerException.
        return text.contains(part);
    }

    public static boolean isBlank(String text) {
        // Tests every char; a text with no characters also passes, since allMatch holds on an
        // empty stream.
        return text == null || text.chars().allMatch(Character::isWhitespace);
    }
}
