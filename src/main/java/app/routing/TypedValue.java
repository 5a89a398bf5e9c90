/*
 * Base for values that expose getValue and return a TypedValue from withListener; describeValue
 * rejects null and formats, for example, indent "  " and 5 as "   value: 5".
 */
package app.routing;

import callbacks.Callback;
import kotlin.jvm.internal.Intrinsics;

public abstract class TypedValue {
	public abstract Object getValue();
	
	
	public abstract TypedValue withListener(String attribute, Callback listener);
	
	
	public static String describeValue(Object obj, String indent) {
		Intrinsics.checkNotNullParameter(obj, "value");
		return indent + " value: " + obj;
	}
	
}
