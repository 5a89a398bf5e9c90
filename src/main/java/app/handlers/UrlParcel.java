package app.handlers;

/** The URL bookmark section of a ParcelableScanResult. */
public final class UrlParcel extends ScanSectionParcel {
}
