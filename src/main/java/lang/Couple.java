package lang;

/**
 * A key and its value, one entry of a map built by collect.MapFactory.
 */
public final class Couple {
    public final Object first;
    public final Object second;

    public Couple(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
