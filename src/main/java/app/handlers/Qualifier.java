/*
 * An immutable pair of index and mode that descriptors store under the Annotated property type.
 */
package app.handlers;

/**
 * Tags a described field with its index and the mode its value is written in.
 */
public final class Qualifier implements Annotated {
    public final int index;
    public final Mode mode;

    public Qualifier(int index, Mode mode) {
        this.index = index;
        this.mode = mode;
    }
}
