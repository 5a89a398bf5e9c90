/*
 * Runs the core check away from the main thread, then posts the answer map back through the
 * activity, since Flutter expects method-channel replies on the platform thread.
 */
package callbacks;

import android.app.Activity;

import calveza.Calveza;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks a config with the core on its own thread and answers {"version": 1, "status": ...} on
 * the main thread: "accepted", or "rejected" when the core refuses it.
 */
public final class ConfigCheckTask implements Runnable {
    public final String configText;
    public final Activity activity;
    public final MethodChannel.Result result;

    public ConfigCheckTask(String configText, Activity activity, MethodChannel.Result result) {
        this.configText = configText;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        String status;
        try {
            Calveza.checkConfig(configText);
            status = "accepted";
        } catch (Throwable e) {
            status = "rejected";
        }
        Map<String, Object> answer = new HashMap<>();
        answer.put("version", 1);
        answer.put("status", status);
        activity.runOnUiThread(() -> result.success(answer));
    }
}
