/*
 * Builds a plain-text ACTION_SEND intent from a map of arguments and launches it wrapped in a
 * chooser.
 */
package app.sharing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Shares the "text" argument, with the optional "subject", through the system chooser.
 */
public final class SetupParams {
    private final Context context;

    public SetupParams(Context context) {
        this.context = context;
    }

    public void share(Map arguments) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, (String) arguments.get("text"));
        Object subject = arguments.get("subject");
        // The subject is added only when present. A non-String value under either key fails its
        // cast with ClassCastException.
        if (subject != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, (String) subject);
        }
        // A null title leaves the chooser with the system's default heading.
        Intent chooser = Intent.createChooser(send, null);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
