/*
 * A static helper that cannot be instantiated.
 */
package app.construction;

import app.access.FilterResult;

import java.util.List;

/**
 * Reduces a list of reflection access filter results to the one that applies.
 */
public final class FilterChecks {
    private FilterChecks() {
    }

    /**
     * The first result in the list decides; an empty list allows everything.
     */
    public static FilterResult getFilterResult(List<FilterResult> filters) {
        // Later results never matter: the list BLOCK_ALL, ALLOW yields BLOCK_ALL.
        return filters.isEmpty() ? FilterResult.ALLOW : filters.get(0);
    }
}
