/*
 * Stores only a kind tag and leaves the Map.Entry methods to subclasses.
 */
package app.handlers;

import java.util.Map;

/**
 * Base of the map entries; kind tells the merged entry classes apart.
 */
public abstract class BaseEntry implements Map.Entry {
    public final int kind;

    public BaseEntry(int kind) {
        this.kind = kind;
    }
}
