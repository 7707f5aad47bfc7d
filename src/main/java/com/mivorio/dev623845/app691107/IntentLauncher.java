/*
 * Starts the given intent from the activity, with no chooser, resolution check or error handling.
 */
package com.mivorio.dev623845.app691107;

import android.app.Activity;
import android.content.Intent;

public final class IntentLauncher {

    private IntentLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
