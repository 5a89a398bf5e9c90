package app.construction;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.EnumSet;

/**
 * Kind 0 creates an empty EnumSet, kind 1 an empty EnumMap, of the enum named by the type's first
 * type argument.
 */
public final class EnumInstanceFactory implements InstanceFactory {
    private final Type type;
    private final int kind;

    public EnumInstanceFactory(Type type, int kind) {
        this.type = type;
        this.kind = kind;
    }

    @Override
    public Object create() {
        Type elementType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : null;
        if (!(elementType instanceof Class)) {
            throw new IllegalStateException("Invalid " + (kind == 0 ? "EnumSet" : "EnumMap") + " type: " + type);
        }
        if (kind == 0) {
            return EnumSet.noneOf((Class) elementType);
        }
        return new EnumMap((Class) elementType);
    }
}
