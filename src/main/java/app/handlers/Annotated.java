package app.handlers;

/**
 * The kind of property that tags a described field with its index (see Qualifier); descriptors map
 * this type to the tag.
 */
public interface Annotated {
}
