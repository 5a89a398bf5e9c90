package app.handlers;

/** The geographic point section of a ParcelableScanResult. */
public final class GeoPointParcel extends ScanSectionParcel {
}
