/*
 * Keeps every screen ad-free: both loadAd overloads ignore the placement and only hide the ad
 * container, and onDashboardCreated does nothing.
 */
package com.mivorio.dev623845.app691107;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * This build has no ad network: nothing is loaded and the ad container stays collapsed.
 */
public final class AdHelper {

    private AdHelper() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        setupAdLayout(activity, adLayout);
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, MivorioActivity.AdConfig.Placement placement) {
        setupAdLayout(activity, adLayout);
    }

    public static void setupAdLayout(Activity activity, LinearLayout adLayout) {
        if (adLayout != null) {
            // GONE rather than INVISIBLE, so the empty container takes no room in the layout; a
            // null layout is skipped.
            adLayout.setVisibility(View.GONE);
        }
    }

    public static void onDashboardCreated() {
    }
}
