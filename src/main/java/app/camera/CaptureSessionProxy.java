/*
 * Extends CameraCaptureSession so that it can be passed wherever a session is expected before the
 * real one exists. Each abstract method is forwarded unchanged to the session field, which returns
 * its sequence ids and passes its exceptions through. No call checks the field, so any call made
 * before session is assigned throws NullPointerException.
 */
package app.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.OutputConfiguration;
import android.os.Handler;
import android.view.Surface;

import java.util.List;

/**
 * A capture session that forwards every call to the session it stands for, once one is set.
 */
public final class CaptureSessionProxy extends CameraCaptureSession {
    /**
     * Public and mutable. Reassigning it sends later calls to the new session, while requests
     * already forwarded stay with the old one.
     */
    public CameraCaptureSession session;

    @Override
    public CameraDevice getDevice() {
        return session.getDevice();
    }

    @Override
    public void prepare(Surface surface) throws CameraAccessException {
        session.prepare(surface);
    }

    @Override
    public void prepare(int maxCount, Surface surface) throws CameraAccessException {
        session.prepare(maxCount, surface);
    }

    @Override
    public void tearDown(Surface surface) throws CameraAccessException {
        session.tearDown(surface);
    }

    @Override
    public void finalizeOutputConfigurations(List<OutputConfiguration> outputConfigs) throws CameraAccessException {
        session.finalizeOutputConfigurations(outputConfigs);
    }

    /**
     * The returned int is the wrapped session's capture sequence id, so callback ids match those
     * of the underlying session.
     */
    @Override
    public int capture(CaptureRequest request, CaptureCallback listener, Handler handler) throws CameraAccessException {
        return session.capture(request, listener, handler);
    }

    @Override
    public int captureBurst(List<CaptureRequest> requests, CaptureCallback listener, Handler handler) throws CameraAccessException {
        return session.captureBurst(requests, listener, handler);
    }

    @Override
    public int setRepeatingRequest(CaptureRequest request, CaptureCallback listener, Handler handler) throws CameraAccessException {
        return session.setRepeatingRequest(request, listener, handler);
    }

    @Override
    public int setRepeatingBurst(List<CaptureRequest> requests, CaptureCallback listener, Handler handler) throws CameraAccessException {
        return session.setRepeatingBurst(requests, listener, handler);
    }

    @Override
    public void stopRepeating() throws CameraAccessException {
        session.stopRepeating();
    }

    @Override
    public void abortCaptures() throws CameraAccessException {
        session.abortCaptures();
    }

    @Override
    public boolean isReprocessable() {
        return session.isReprocessable();
    }

    @Override
    public Surface getInputSurface() {
        return session.getInputSurface();
    }

    @Override
    public void close() {
        // Closes the wrapped session; the field still holds that session's reference afterwards.
        session.close();
    }
}
