package app.handlers;

/** The e-mail section of a ParcelableScanResult. */
public final class EmailParcel extends ScanSectionParcel {
}
