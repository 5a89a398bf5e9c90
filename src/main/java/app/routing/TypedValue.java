package app.routing;

import callbacks.Callback;
import checks.Checks;

public abstract class TypedValue {
	public abstract Object getValue();
	
	
	public abstract TypedValue withListener(String attribute, Callback listener);
	
	
	public static String describeValue(Object obj, String indent) {
		Checks.checkNotNull(obj, "value");
		return indent + " value: " + obj;
	}
	
}
