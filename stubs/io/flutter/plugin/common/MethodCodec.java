// Stand-in for Flutter's io.flutter.plugin.common.MethodCodec. The stand-in engine hands calls over as
// Java values (String, Integer/Long, Double, Boolean, List, Map), as the standard codec decodes them.
package io.flutter.plugin.common;

/**
 * Empty here, while Flutter's MethodCodec declares the methods that encode and decode calls and
 * envelopes.
 */
public interface MethodCodec {
}
