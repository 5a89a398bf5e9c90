/*
 * A synchronized memo cache over class-path properties files, shared through DEFAULT.
 */
package app.versions;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * The versions of the libraries bundled with the app, each read once from the "version" entry of the
 * class path resource "/<name>.properties"; null when there is none.
 */
public final class VersionLookup {
    public static final VersionLookup DEFAULT = new VersionLookup();
    private final HashMap<String, String> versions = new HashMap<>();

    public synchronized String lookup(String name) {
        // containsKey, rather than a null check, lets a cached null be returned without reading
        // the resource again.
        if (this.versions.containsKey(name)) {
            return this.versions.get(name);
        }
        String version = null;
        // The leading slash resolves the name from the class-path root rather than from this
        // class's package; for example, "foo" reads /foo.properties.
        try (InputStream in = VersionLookup.class.getResourceAsStream("/" + name + ".properties")) {
            if (in != null) {
                Properties properties = new Properties();
                properties.load(in);
                version = properties.getProperty("version");
            }
        } catch (IOException ignored) {
            // An unreadable resource is treated as a missing one.
        }
        // The result is cached even when it is null, so this instance reads each name at most
        // once.
        this.versions.put(name, version);
        return version;
    }
}
