// Stand-in for Flutter's io.flutter.plugin.common.StandardMethodCodec (the default codec of a MethodChannel).
package io.flutter.plugin.common;

public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    /**
     * Only INSTANCE exists here, while Flutter's class also has a public constructor taking a
     * StandardMessageCodec.
     */
    private StandardMethodCodec() {
    }
}
