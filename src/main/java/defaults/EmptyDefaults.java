/*
 * The private constructor keeps INSTANCE the only one, so callers may compare by identity.
 */
package defaults;

/**
 * The single value that stands for "no defaults set".
 */
public final class EmptyDefaults {
    public static final EmptyDefaults INSTANCE = new EmptyDefaults();

    private EmptyDefaults() {
    }
}
