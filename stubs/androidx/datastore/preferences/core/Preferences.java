// Stands in for AndroidX DataStore's Preferences: an immutable map of typed keys to values.
package androidx.datastore.preferences.core;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Preferences {
    private final Map<Key<?>, Object> values;

    public Preferences(Map<Key<?>, Object> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<Key<?>, Object>(values));
    }

    /** The value stored under the key, or null when there is none. */
    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        return (T) values.get(key);
    }

    public Map<Key<?>, Object> asMap() {
        return values;
    }

    /** A key is its name; the type parameter only types the value read under it. */
    public static final class Key<T> {
        private final String name;

        public Key(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Key && ((Key<?>) other).name.equals(name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
