/*
 * Plain shared state with no methods: available starts true and is atomic, while pendingResult
 * starts null and is an ordinary field.
 */
package app.share;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The share state: available while no share waits for its outcome, and the result of the share
 * that waits.
 */
public final class ShareManager {
    public final AtomicBoolean available = new AtomicBoolean(true);
    public MethodChannel.Result pendingResult;
}
