/*
 * Has only DEFAULT, the type that RequestControl.applyParameters targets.
 */
package app.camera;

/**
 * The kind of capture request that parameters are set on.
 */
public enum RequestType {
    DEFAULT
}
