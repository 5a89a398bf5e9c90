// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine: its Dart executor (the messenger
// that keeps the channels) and its plugins, each attached with the application context and that messenger.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry registry;

    public FlutterEngine(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Every plugin added is attached, even a second one of the same class, which Flutter's
        // registry skips with a warning.
        registry = plugin -> plugin.onAttachedToEngine(
                new FlutterPlugin.FlutterPluginBinding(applicationContext, dartExecutor));
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return registry;
    }
}
