/*
 * Abstract boolean enabled setter plus an empty, overridable change callback.
 */
package app.handlers;

public abstract class AbstractFlagHandler {

    public abstract void setEnabled(boolean enabled);

    public void onFlagChanged(boolean enabled) { }

}
