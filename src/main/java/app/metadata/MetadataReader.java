package app.metadata;

import android.hardware.camera2.CameraCharacteristics;

/**
 * Reads one camera characteristic; null when the camera does not report it.
 */
public interface MetadataReader {
    <T> T get(CameraCharacteristics.Key<T> key);
}
