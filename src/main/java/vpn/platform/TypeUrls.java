/*
 * Converts type URLs to the byte form stored beside keys.
 */
package vpn.platform;

import java.nio.charset.StandardCharsets;

/**
 * Type URLs of serialized keys.
 */
final class TypeUrls {
    private TypeUrls() {
    }

    /** The type URL as its ASCII bytes, the identifier that create keeps next to it. */
    static byte[] toBytes(String typeUrl) {
        // Non-ASCII characters are replaced with '?' rather than rejected.
        return typeUrl.getBytes(StandardCharsets.US_ASCII);
    }
}
