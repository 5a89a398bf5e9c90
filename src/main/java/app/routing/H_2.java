package app.routing;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import java.util.Set;

/**
 * Preference keys for the preferences store: a for a string, b for a boolean, c for a string set
 * stored under the name.
 */
public final class H_2 {
    public static Preferences.Key<String> a(String name) {
        return PreferencesKeys.stringKey(name);
    }

    public static Preferences.Key<Boolean> b(String name) {
        return PreferencesKeys.booleanKey(name);
    }

    public static Preferences.Key<Set<String>> c(String name) {
        return PreferencesKeys.stringSetKey(name);
    }
}
