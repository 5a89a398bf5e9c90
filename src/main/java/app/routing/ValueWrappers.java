/*
 * Factories that each create a new refs wrapper, set its value field and return it, so every call
 * yields a separate mutable holder.
 */
package app.routing;

import refs.BooleanWrapper;
import refs.IntWrapper;
import refs.ObjectWrapper;

public abstract class ValueWrappers {

	public static final ObjectWrapper wrapObject(final Object val) {
		final ObjectWrapper wrapper = new ObjectWrapper();
		wrapper.value = val;
		return wrapper;
	}

	public static final BooleanWrapper wrapBoolean(final boolean val) {
		final BooleanWrapper wrapper = new BooleanWrapper();
		// Booleans are stored as 1 for true and 0 for false.
		wrapper.value = val ? 1 : 0;
		return wrapper;
	}

	public static final IntWrapper wrapInt(final int val) {
		final IntWrapper wrapper = new IntWrapper();
		wrapper.value = val;
		return wrapper;
	}
	
}
