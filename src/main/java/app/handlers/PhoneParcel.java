package app.handlers;

/** The phone number section of a ParcelableScanResult. */
public final class PhoneParcel extends ScanSectionParcel {
}
