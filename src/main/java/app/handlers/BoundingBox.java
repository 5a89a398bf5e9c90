/*
 * Plain mutable floats that start at zero until a detector fills them.
 */
package app.handlers;

/**
 * A detected box: its corners and the detector's confidence.
 */
public final class BoundingBox {
    public float xMin;
    public float yMin;
    public float xMax;
    public float yMax;
    public float confidenceScore;
}
