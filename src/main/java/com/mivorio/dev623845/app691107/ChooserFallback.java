/*
 * Decides whether the wallpaper fallback applies and starts the system picker through
 * ACTION_SET_WALLPAPER; isAvailable needs the application instance to exist already.
 */
package com.mivorio.dev623845.app691107;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, for when no activity takes the "set as" chooser.
 */
public final class ChooserFallback {

    private ChooserFallback() {
    }

    /**
     * Whether releases before API 9 go through the chooser too instead of setting the wallpaper
     * directly. They don't.
     */
    public static boolean forceChooser() {
        return false;
    }

    public static boolean isSupported() {
        // Follows forceChooser, so it is false in this build.
        return forceChooser();
    }

    public static boolean isAvailable() {
        // A null result from resolveActivity means no installed activity handles
        // ACTION_SET_WALLPAPER.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void show(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
