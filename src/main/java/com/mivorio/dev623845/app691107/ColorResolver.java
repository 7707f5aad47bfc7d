/*
 * Stores one boolean, whether screens show the background image, and maps it to a theme style;
 * resolve runs as each screen is created, and handleMenuItem changes the choice from the options
 * menu.
 */
package com.mivorio.dev623845.app691107;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;

/**
 * The screens' background choice, with or without the background image, kept in
 * SharedPreferences.
 */
public final class ColorResolver {

    private static final String PREFERENCES = "ColorResolver";
    private static final String KEY_BACKGROUND_IMAGE = "background_image";

    private ColorResolver() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Returns the Unpinned style for the chosen background; the background image is the default.
     */
    public static int resolve(Context context) {
        // A missing key counts as true, so a fresh install gets
        // DetailOverrides_UnpinnedWithBackgroundImage.
        return preferences(context).getBoolean(KEY_BACKGROUND_IMAGE, true)
                ? R.style.DetailOverrides_UnpinnedWithBackgroundImage
                : R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Stores the background an item of dashboard_options_menu chooses and recreates the screen.
     * Returns false for any other item.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        int id = item.getItemId();
        if (id != R.id.background_with_image && id != R.id.background_no_image) {
            return false;
        }
        // apply() updates the in-memory preferences at once, so the recreated activity's resolve
        // call already reads the new value; only this activity is recreated, and other screens
        // pick up the change when they are next created.
        preferences(activity).edit().putBoolean(KEY_BACKGROUND_IMAGE, id == R.id.background_with_image).apply();
        activity.recreate();
        return true;
    }
}
