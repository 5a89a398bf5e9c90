package binder;

import android.os.IInterface;

/**
 * The binder through which a BinderHolder receives results from another process.
 */
public interface ResultBinder extends IInterface {
}
