package app.construction;

/**
 * Creates a new instance of one type.
 */
public interface InstanceFactory {
    Object create();
}
