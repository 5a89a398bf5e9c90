// Stands in for ML Kit barcode's internal stats event factory: makes the event that reports the
// timing statistics of one key.
package com.google.mlkit.vision.barcode.internal;

import app.handlers.ScanResult;
import app.handlers.StatsSnapshot;

public interface zzk {
    ScanResult zza(Object key, int count, StatsSnapshot stats);
}
