package app.access;

/**
 * What a reflection access filter allows: everything, only members that are already accessible,
 * or only public members that are accessible.
 */
public enum FilterResult {
    ALLOW,
    BLOCK_INACCESSIBLE,
    BLOCK_ALL
}
