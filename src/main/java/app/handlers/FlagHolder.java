/*
 * A plain static field; nothing synchronizes its reads or writes.
 */
package app.handlers;

/**
 * Set before Outcome is first used to leave its shared instances null; false unless set.
 */
public final class FlagHolder {
    public static boolean disabled;

    private FlagHolder() {
    }
}
