package app.async;

import java.util.concurrent.Future;

/**
 * The result of a camera request that completes later.
 */
public interface PendingResult<T> extends Future<T> {
}
