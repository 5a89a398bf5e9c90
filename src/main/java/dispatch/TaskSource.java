package dispatch;

/**
 * Where pending work is kept.
 */
public interface TaskSource {
    /** Drops work that has expired. */
    void cleanUp();
}
