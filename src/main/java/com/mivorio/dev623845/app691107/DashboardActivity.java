/*
 * Abstract base for dashboard screens, with subclasses choosing whether to hide the action bar and
 * whether to show an ad. When the bar is shown, onCreate finds this activity's position in
 * getActivityNames(). It then loads an ad into contentAdLayout if enabled, and always reports the
 * creation to AdHelper. The options menu adds a share item on top of the inflated dashboard menu,
 * and selections go to the share intent, then ColorResolver, then the superclass.
 */
package com.mivorio.dev623845.app691107;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    /**
     * Stays -1 when the action bar is hidden or when no activity name matches this class.
     */
    int activityIndex = -1;
    private ImageView imageView;

    protected abstract boolean isActionBarHidden();

    protected abstract boolean isAdEnabled();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isActionBarHidden()) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.hide();
            }
        } else {
            // The match uses the application package name, so "MainActivity" matches only a class
            // named exactly <packageName>.MainActivity; classes in subpackages never match.
            if (activityIndex == -1) {
                // Find this activity's position among the dashboard's activity names.
                String[] activityNames = getActivityNames();
                String className = getClass().getName();
                String packageName = getPackageName() + ".";

                for (int i = 0, length = activityNames.length; i < length; i++) {
                    if (className.equals(packageName + activityNames[i])) {
                        activityIndex = i;
                        break;
                    }
                }
            }

        }

        if (isAdEnabled()) {
            AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
        }

        // Called whether or not ads are enabled for this screen.
        AdHelper.onDashboardCreated();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null)
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        // Added in code after inflation, so the share item appears even when no inflater is
        // available.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
            imageView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for share and for items ColorResolver consumes; anything else falls through
        // to the superclass result.
        if (item.getItemId() != R.id.share) {
            if (!ColorResolver.handleMenuItem(this, item)) {
                return super.onOptionsItemSelected(item);
            }
        } else {
            startActivity(WallpaperSupport.createShareIntent(this));
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

}
