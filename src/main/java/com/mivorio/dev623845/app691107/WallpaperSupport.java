/*
 * Asks WallpaperManager whether this device allows setting a wallpaper, and builds the app's text
 * share chooser; isDisabled needs the application instance to exist already.
 */
package com.mivorio.dev623845.app691107;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /**
     * True where the device does not allow setting a wallpaper (API 24 and later can tell).
     */
    public static boolean isDisabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Before API 24 there is no way to ask, so setting is taken as allowed.
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }

    /**
     * A text/plain share chooser telling of the app.
     */
    public static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_app_subject));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text));
        // The chooser carries the send intent as EXTRA_INTENT, with share_using as its title.
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }
}
