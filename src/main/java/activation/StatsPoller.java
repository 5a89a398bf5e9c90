/*
 * Each run may append one heartbeat event to a JSON array that is stored as a string in shared
 * preferences. It then always reposts itself, so a single run call starts an endless loop on the
 * state's handler. An event combines the service's static vpnState and a traffic counter snapshot
 * with the active network's transport type. The beat's timestamp is also written back into
 * ConnectionState.
 */
package activation;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import cc.calveza.calveza.CalvezaVpnService;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The connection heartbeat. Runs on the ConnectionState's main-thread handler every
 * INTERVAL_MS until stopVpn removes it. While "vpn_quality_heartbeat" has enabled true, each beat
 * appends an event to the "events" journal, which keeps only the newest MAX_EVENTS.
 */
public final class StatsPoller implements Runnable {
    static final long INTERVAL_MS = 30_000L;
    static final int MAX_EVENTS = 100;

    public final ConnectionState connectionState;

    public StatsPoller(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    @Override
    public void run() {
        ConnectionState state = connectionState;
        SharedPreferences prefs = state.context.getSharedPreferences("vpn_quality_heartbeat", Context.MODE_PRIVATE);
        // The repost at the end happens even while disabled, so enabling the journal takes effect
        // on the next beat without a restart.
        if (prefs.getBoolean("enabled", false)) {
            try {
                state.timestamp = System.currentTimeMillis();
                JSONObject event = new JSONObject();
                event.put("time", state.timestamp);
                event.put("vpn_state", CalvezaVpnService.vpnState);
                event.put("network_type", networkType(state.context));
                event.put("mode", prefs.getString("mode", null));
                JSONObject traffic = new JSONObject();
                for (Object entry : CalvezaVpnService.trafficCounters.snapshot().entrySet()) {
                    Map.Entry item = (Map.Entry) entry;
                    // Null counter values become JSONObject.NULL because JSONObject.put with a
                    // null value removes the key instead of storing it.
                    traffic.put((String) item.getKey(), item.getValue() == null ? JSONObject.NULL : item.getValue());
                }
                event.put("traffic", traffic);
                JSONArray events = new JSONArray(prefs.getString("events", "[]"));
                JSONArray kept = new JSONArray();
                // Keeps the newest entries so that, with the new event, the list holds at most
                // MAX_EVENTS. With 100 stored it starts at 1, copies 99 and adds one to make 100.
                // With 40 stored it starts at 0 and copies all of them.
                for (int i = Math.max(0, events.length() + 1 - MAX_EVENTS); i < events.length(); i++) {
                    kept.put(events.get(i));
                }
                kept.put(event);
                prefs.edit().putString("events", kept.toString()).apply();
            } catch (JSONException e) {
                // A journal that does not parse is dropped.
                prefs.edit().remove("events").apply();
            }
        }
        // Because the post is delayed from the end of this beat, the 30 seconds are counted after
        // the work is done, not at a fixed rate.
        state.handler.postDelayed(this, INTERVAL_MS);
    }

    private static String networkType(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = manager.getNetworkCapabilities(manager.getActiveNetwork());
        // Null capabilities, as when there is no active network, are reported as unknown.
        if (caps == null) {
            return "unknown";
        }
        // Wi-Fi wins when a network reports both transports.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "cellular" : "unknown";
    }
}
