/*
 * Wraps one encoding name string, fixed at construction.
 */
package app.encoding;

/**
 * The name of the encoding that a transport's payloads are sent in, for example "proto".
 */
public final class PayloadEncoding {
    public final String name;

    public PayloadEncoding(String name) {
        this.name = name;
    }
}
