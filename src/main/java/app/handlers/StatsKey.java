package app.handlers;

/**
 * The key under which a timing sample is kept in a SampleLog.
 */
public interface StatsKey {
}
