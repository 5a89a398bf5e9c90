/*
 * Declares asynchronous setting and removal of capture request parameters per request type. Each
 * call returns a PendingResult that completes once the change is applied.
 */
package app.camera;

import android.hardware.camera2.CaptureRequest;

import app.async.PendingResult;

import java.util.List;
import java.util.Map;

/**
 * Sets and removes capture request parameters; each change completes later.
 */
public interface RequestControl {
    PendingResult setParameters(Map<CaptureRequest.Key<?>, Object> values, RequestType type);

    PendingResult removeParameters(List<CaptureRequest.Key> keys, RequestType type);

    /**
     * Sets the values on the default request type.
     */
    static PendingResult applyParameters(RequestControl requestControl, Map<CaptureRequest.Key<?>, Object> values) {
        return requestControl.setParameters(values, RequestType.DEFAULT);
    }
}
