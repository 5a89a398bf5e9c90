// Stand-in for Flutter's io.flutter.embedding.engine.plugins.PluginRegistry: the engine's plugins.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {
    /**
     * Only add is offered, while Flutter's registry also has has, get and remove.
     */
    void add(FlutterPlugin plugin);
}
