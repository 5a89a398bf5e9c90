package app.handlers;

/** The barcode format section of a ParcelableScanResult. */
public final class BarcodeFormatParcel extends ScanSectionParcel {
}
