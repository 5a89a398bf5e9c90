/*
 * A contract for zoom control: three getters report the zoom range and the sensor area, and the
 * other two methods act through a RequestControl and return a PendingResult.
 */
package app.zoom;

import android.graphics.Rect;

import app.async.PendingResult;
import app.camera.RequestControl;

/**
 * A camera's zoom: its range and active sensor area, setting a ratio and removing it again.
 */
public interface ZoomSupport {
    float getMinZoom();

    float getMaxZoom();

    Rect getSensorActiveArraySize();

    PendingResult setZoomRatio(float zoomRatio, RequestControl requestControl);

    PendingResult createZoomControl(RequestControl requestControl);
}
