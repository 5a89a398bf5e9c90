/*
 * Narrows system broadcasts to the two that can mean the device woke, then runs the action
 * synchronously inside onReceive.
 */
package monitoring;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import callbacks.Callback;

import events.ReceiverAction;

/**
 * Runs the wake action when the screen comes on, or when the device leaves idle mode (the idle
 * test answers false).
 */
public final class ScreenStateReceiver extends BroadcastReceiver {
    public final Callback idleTest;
    public final ReceiverAction action;

    public ScreenStateReceiver(Callback idleTest, ReceiverAction action) {
        this.idleTest = idleTest;
        this.action = action;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String name = intent.getAction();
        // && binds tighter than ||, so the idle test runs only for idle-mode broadcasts, and
        // screen-on runs the action at once.
        if ("android.intent.action.SCREEN_ON".equals(name)
                || "android.os.action.DEVICE_IDLE_MODE_CHANGED".equals(name) && !((Boolean) idleTest.invoke())) {
            action.run();
        }
    }
}
