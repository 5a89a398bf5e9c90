package app.compat;

/**
 * The companion object of CameraMetadata.
 */
public final class MetadataCompanion {
}
