/*
 * Builds text for error messages about constructors reached through reflection. It also holds one
 * shared ReflectionAccessor, which is created when the class initializes.
 */
package app.reflection;

import app.routing.ReflectionAccessor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InaccessibleObjectException;

/**
 * Messages about reflective access to constructors.
 */
public final class ReflectionSupport {
    /**
     * Created once during class initialization and shared by every caller.
     */
    public static final ReflectionAccessor ACCESSOR = new ReflectionAccessor();

    private ReflectionSupport() {
    }

    /**
     * The declaring class and the parameter types, for example "com.example.Point(int, int)".
     */
    public static String describeConstructor(Constructor<?> constructor) {
        StringBuilder builder = new StringBuilder(constructor.getDeclaringClass().getName()).append('(');
        Class<?>[] parameterTypes = constructor.getParameterTypes();
        for (int i = 0; i < parameterTypes.length; i++) {
            // The separator goes before every parameter except the first, so a constructor with no
            // parameters gives "Name()".
            if (i > 0) {
                builder.append(", ");
            }
            // getSimpleName drops the package: a constructor of com.example.Point taking
            // (java.lang.String, int[]) reads as "com.example.Point(String, int[])", while the
            // declaring class keeps its full getName.
            builder.append(parameterTypes[i].getSimpleName());
        }
        return builder.append(')').toString();
    }

    /**
     * A pointer to the troubleshooting guide when the module system refused access, else empty.
     */
    public static String troubleshootingNote(Exception e) {
        // Only InaccessibleObjectException, which is how the module system refuses access, gets
        // the note. Every other exception gives an empty string, so callers can append the result
        // without checking.
        if (e instanceof InaccessibleObjectException) {
            return "\nSee " + "https://github.com/google/gson/blob/main/Troubleshooting.md#" + "reflection-inaccessible";
        }
        return "";
    }
}
