package collections;

import java.util.ArrayDeque;

/**
 * A double-ended queue used as a buffer: the JDK's ArrayDeque under this name.
 */
public class BufferDeque<E> extends ArrayDeque<E> {
}
