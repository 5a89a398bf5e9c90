/*
 * Two filter outcomes; FilterChecks returns ALLOW for an empty list.
 */
package app.access;

/**
 * What a reflection access filter allows: everything, or only public members that are accessible.
 */
public enum FilterResult {
    ALLOW,
    BLOCK_ALL
}
