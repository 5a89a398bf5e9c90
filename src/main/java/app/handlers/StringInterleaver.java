package app.handlers;

/** Interleaves two strings. */
public abstract class StringInterleaver {
    /**
     * Interleaves the two input strings. For example, with "Hello" and "World", the method returns
     * "HWeolrllod".
     */
    public static String interleave(String first, String second) {
        // first must be as long as second or one character longer, else IllegalArgumentException;
        // "abc" and "de" give "adbec".
        if (first.length() - second.length() >= 0 && first.length() - second.length() <= 1) {
            StringBuilder builder = new StringBuilder(second.length() + first.length());
            for (int i = 0; i < first.length(); i++) {
                builder.append(first.charAt(i));
                if (second.length() > i) {
                    builder.append(second.charAt(i));
                }
            }
            return builder.toString();
        }
        throw new IllegalArgumentException("Invalid input received");
    }
}
