/*
 * Adds one shared companion instance to the metadata reader contract.
 */
package app.compat;

import app.metadata.MetadataReader;

/**
 * A camera's characteristics.
 */
public interface CameraMetadata extends MetadataReader {
    MetadataCompanion Companion = new MetadataCompanion();
}
