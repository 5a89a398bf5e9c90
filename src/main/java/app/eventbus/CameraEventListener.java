package app.eventbus;

/**
 * Listens to the events of a camera.
 */
public interface CameraEventListener {
}
