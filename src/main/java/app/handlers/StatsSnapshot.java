/*
 * Copies the six timing values out of a TimingStats at construction. Because they are primitives,
 * later changes to that object do not change the snapshot.
 */
package app.handlers;

import app.stats.TimingStats;

/**
 * The timing statistics of one key, fixed when made.
 */
public final class StatsSnapshot {
    public final long mean;
    public final long max;
    public final long p75;
    public final long median;
    public final long p25;
    public final long min;

    public StatsSnapshot(TimingStats stats) {
        this.mean = stats.mean;
        this.max = stats.max;
        this.p75 = stats.p75;
        this.median = stats.median;
        this.p25 = stats.p25;
        this.min = stats.min;
    }
}
