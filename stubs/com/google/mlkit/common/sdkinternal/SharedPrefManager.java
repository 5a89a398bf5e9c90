// Stands in for ML Kit's SharedPrefManager: the SDK's shared preferences in the app.
package com.google.mlkit.common.sdkinternal;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {
    private final Context context;

    public SharedPrefManager(Context context) {
        this.context = context;
    }

    public SharedPreferences getPreferences() {
        return this.context.getSharedPreferences("mlkit_shared_prefs", Context.MODE_PRIVATE);
    }
}
