/*
 * Static concatenation helpers, each returning a new String.
 */
package app.handlers;

/**
 * String building as Kotlin's string templates compile it.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Appends to the caller's builder, so the builder keeps the added text and the result includes
     * whatever it already held.
     */
    public static String concat(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * For example, format("id=", 5) returns "id=5".
     */
    public static String format(String prefix, int value) {
        return prefix + value;
    }
}
