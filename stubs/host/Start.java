// The README's start command: runs MainActivity under Robolectric with the stand-ins, reads lines from the
// file given or standard input and prints one line per reply. A line is "CHANNEL METHOD [JSON-ARGS]"
// (CHANNEL "vpn" stands for "cc.calveza/vpn_v1") or a host action "!ACTION [ARG]"; "#" starts a comment.
// A call not answered at once prints "pending #N"; its reply prints as "#N <reply>" once it comes.
package host;

import android.content.ClipData;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

public class Start {
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("host.input", args[0]);
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, shadows = {ShadowCalveza.class, ShadowTunOptions.class, ShadowDefaultInterfaceUpdateListener.class,
            ShadowTunBuilder.class, ShadowNetworkUtilsInternal.class})
    public static class Session {
        private final List<DartExecutor.Reply> pending = new ArrayList<>();

        @Test
        public void run() throws Exception {
            String input = System.getProperty("host.input");
            keystore.AndroidKeyStoreProvider.install();
            AppHost host = new AppHost();
            System.out.println("started " + host.activity.getClass().getName());
            try (BufferedReader in = input == null
                    ? new BufferedReader(new InputStreamReader(System.in)) : Files.newBufferedReader(Path.of(input))) {
                for (String line; (line = in.readLine()) != null; ) {
                    line = line.strip();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    line = line.replace("$CONFIG_PATH", host.configPath).replace("$CONFIG_HASH", host.configHash);
                    System.out.println(line.startsWith("!") ? action(host, line.substring(1).split(" ", 2)) : call(host, line));
                    for (int i = 0; i < pending.size(); i++) {
                        if (pending.get(i) != null && pending.get(i).isAnswered()) {
                            System.out.println("#" + (i + 1) + " " + describe(pending.get(i)));
                            pending.set(i, null);
                        }
                    }
                }
            }
        }

        private String action(AppHost host, String[] action) throws Exception {
            String arg = action.length > 1 ? action[1] : "";
            switch (action[0]) {
                case "consent":
                    return host.consent(arg.equals("yes")) ? "consent " + arg : "no consent pending";
                case "focus":
                    host.focus(true);
                    return "focused";
                case "blur":
                    host.focus(false);
                    return "unfocused";
                case "broadcast":
                    host.broadcast(arg);
                    return "broadcast " + arg;
                case "clip":
                    host.clip(ClipData.newPlainText("", arg));
                    return "clipboard set";
                case "referrer":
                    host.referrer(arg.equals("none") ? null : arg);
                    return "referrer " + arg;
                case "config":
                    // Writes the config file for vpnConnect; "$CONFIG_PATH" and "$CONFIG_HASH" in later lines name it.
                    return "config " + host.config(arg);
                case "install-app": {
                    // "!install-app PACKAGE LABEL [leanback]": another app the launcher (or TV launcher) lists.
                    String[] app = arg.split(" ");
                    host.installApp(app[0], app[1], app.length > 2 && app[2].equals("leanback")
                            ? "android.intent.category.LEANBACK_LAUNCHER" : "android.intent.category.LAUNCHER");
                    return "installed " + app[0];
                }
                case "core-die":
                    ShadowCalveza.die();
                    return "core died";
                case "core-fail-next":
                    ShadowCalveza.failNextConnect(!arg.equals("no"));
                    return "next connect " + (arg.equals("no") ? "succeeds" : "fails");
                case "tun":
                    return "tun " + ShadowTunBuilder.last();
                case "wait":
                    host.waitMs(Long.parseLong(arg));
                    return "waited " + arg;
                default:
                    return "unknown action " + action[0];
            }
        }

        private String call(AppHost host, String line) throws Exception {
            String[] parts = line.split(" ", 3);
            if (parts.length < 2) return "usage: CHANNEL METHOD [JSON-ARGS]";
            Object arguments = parts.length > 2 ? fromJson(new JSONTokener(parts[2]).nextValue()) : null;
            DartExecutor.Reply reply = host.call(parts[0], parts[1], arguments);
            if (reply.isAnswered()) return describe(reply);
            pending.add(reply);
            return "pending #" + pending.size();
        }
    }

    // JSON objects become Maps and arrays Lists; numbers stay Integer where they fit, as Dart's ints arrive.
    static Object fromJson(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(fromJson(((JSONArray) value).get(i)));
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    static String describe(DartExecutor.Reply reply) {
        switch (reply.kind) {
            case "ok":
                return "ok " + toJson(reply.value);
            case "error":
                return "error " + reply.code + " " + reply.message;
            default:
                return reply.kind;
        }
    }

    static String toJson(Object value) {
        Object wrapped = value instanceof String ? JSONObject.quote((String) value) : JSONObject.wrap(value);
        return String.valueOf(wrapped == null ? value : wrapped).replace("\\/", "/");
    }
}
