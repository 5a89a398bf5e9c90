// Stand-in for Flutter's io.flutter.plugin.common.BinaryMessenger: keeps each channel's handler and the
// task queue it runs on.
package io.flutter.plugin.common;

/**
 * Handlers here take decoded MethodCalls, while Flutter's take encoded ByteBuffer messages through
 * a BinaryMessageHandler.
 */
public interface BinaryMessenger {
    // A queue of the engine's own on which a channel's calls run, off the platform main thread.
    interface TaskQueue {
    }

    TaskQueue makeBackgroundTaskQueue();

    // Registers (or, with a null handler, removes) the handler of a channel; a null queue means the main looper.
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler, TaskQueue taskQueue);
}
