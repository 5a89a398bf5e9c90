package app.construction;

/**
 * Creates new instances of one type.
 */
public interface InstanceFactory {
}
