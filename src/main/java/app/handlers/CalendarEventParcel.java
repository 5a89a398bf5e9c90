package app.handlers;

/** The calendar event section of a ParcelableScanResult. */
public final class CalendarEventParcel extends ScanSectionParcel {
}
