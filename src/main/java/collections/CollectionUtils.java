/*
 * Static-only holder whose private constructor prevents instances; toList forwards to Kotlin's
 * CollectionsKt.toList.
 */
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Collection helpers, joined to Kotlin's standard library.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** A list holding the elements in iteration order, independent of the source. */
    public static List toList(Iterable elements) {
        return CollectionsKt.toList(elements);
    }
}
