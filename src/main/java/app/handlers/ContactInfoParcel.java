package app.handlers;

/** The contact details section of a ParcelableScanResult. */
public final class ContactInfoParcel extends ScanSectionParcel {
}
