package app.handlers;

/** The Wi-Fi settings section of a ParcelableScanResult. */
public final class WifiParcel extends ScanSectionParcel {
}
