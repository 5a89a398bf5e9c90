package app.handlers;

/** The SMS section of a ParcelableScanResult. */
public final class SmsParcel extends ScanSectionParcel {
}
