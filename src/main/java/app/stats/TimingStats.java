/*
 * A mutable holder of six long fields, all zero until a caller sets them.
 */
package app.stats;

/**
 * Timing statistics being filled in (milliseconds); StatsSnapshot fixes them.
 */
public final class TimingStats {
    public long mean;
    public long max;
    public long p75;
    public long median;
    public long p25;
    public long min;
}
