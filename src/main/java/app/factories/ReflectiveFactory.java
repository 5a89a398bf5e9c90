package app.factories;

import app.construction.InstanceFactory;
import app.reflection.ReflectionSupport;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * Kind 4 calls the no-args constructor in source; kind 5 allocates an instance of the class in
 * source through Unsafe, without running any constructor.
 */
public final class ReflectiveFactory implements InstanceFactory {
    private final int kind;
    private final Object source;

    public ReflectiveFactory(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Object create() {
        if (kind == 4) {
            Constructor<?> constructor = (Constructor<?>) source;
            try {
                return constructor.newInstance();
            } catch (InvocationTargetException e) {
                throw new RuntimeException("Failed to invoke constructor '" + ReflectionSupport.describeConstructor(constructor)
                        + "' with no args", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Failed to invoke constructor '" + ReflectionSupport.describeConstructor(constructor)
                        + "' with no args", e);
            }
        }
        Class<?> classOfT = (Class<?>) source;
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field field = unsafeClass.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Object unsafe = field.get(null);
            return unsafeClass.getMethod("allocateInstance", Class.class).invoke(unsafe, classOfT);
        } catch (Exception e) {
            throw new RuntimeException("Unable to create instance of " + classOfT + " without a constructor", e);
        }
    }
}
