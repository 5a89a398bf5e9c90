/*
 * Holds a mutable metadata reference that stays null until it is assigned.
 */
package app.camera;

import app.compat.CameraMetadata;

/**
 * The properties of one camera, read from its metadata.
 */
public final class CameraProperties {
    public CameraMetadata metadata;
}
