/*
 * Pairs a reflective Type with the Class it erases to; the class is worked out once, at
 * construction.
 */
package app.types;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * A type together with its raw class.
 */
public final class TypeKey {
    public final Type type;
    public final Class<?> rawType;

    public TypeKey(Type type) {
        this.type = type;
        this.rawType = rawTypeOf(type);
    }

    /**
     * A type variable's raw class is Object, a wildcard's is that of its upper bound.
     */
    private static Class<?> rawTypeOf(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            // A generic array erases to an array of its component's raw class, which is found by
            // building a zero-length array; for example, List<String>[] gives List[].class.
            return Array.newInstance(rawTypeOf(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof WildcardType) {
            // Only the first upper bound is used; "? super T" has Object as its upper bound, so it
            // erases to Object.
            return rawTypeOf(((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            // A type variable erases to Object here, whatever its declared bounds.
            return Object.class;
        }
        // Any other Type implementation, or null, ends up here.
        throw new IllegalArgumentException("Unsupported type: " + type);
    }
}
