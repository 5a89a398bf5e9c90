/*
 * Delegates to AccessibleObject.canAccess through a single shared instance; the constructor is
 * private.
 */
package app.construction;

import java.lang.reflect.AccessibleObject;

/**
 * Tells whether a reflected member can be used without making it accessible first.
 */
public final class AccessChecker {
    public static final AccessChecker INSTANCE = new AccessChecker();

    private AccessChecker() {
    }

    /**
     * obj is the instance the member is used on, null for constructors and static members.
     */
    public boolean canAccess(Object obj, AccessibleObject member) {
        // canAccess throws IllegalArgumentException when obj does not match whether the member is
        // static.
        return member.canAccess(obj);
    }
}
