/*
 * Gives every screen the same lifecycle: onCreate applies the theme, and subclasses then call
 * initActivity, which lays out the content, sets the title and the up button, and may close the
 * screen. Subclasses override the hook methods to change the theme, title, up navigation and state
 * check; by default ads are off and the check passes.
 */
package com.mivorio.dev623845.app691107;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. The theme from getThemeStyle() is set before the content view, and
 * setupViews() fills the screen from setContentLayout() and getActivityTitle().
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Which ad network a screen asks for. This build has no ad network, so "none" is never enabled.
     */
    public static class AdConfig {
        public enum Placement { CONTENT }

        public boolean isEnabled(Context context, String network) {
            return !"none".equals(network);
        }
    }

    /**
     * Checks what a screen requires before it may stay open. "none" requires nothing.
     */
    public static class StateChecker {
        public boolean check(Activity activity, String requirement) {
            return "none".equals(requirement);
        }
    }

    protected abstract void setContentLayout();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme must come before super.onCreate, or the window can be built with the manifest
        // theme and the chosen background is ignored.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    protected int getThemeStyle() {
        return ColorResolver.resolve(this);
    }

    protected void setupViews() {
        setContentLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        // The up arrow shows only on detail screens; the home item it sends is handled in
        // onOptionsItemSelected by finishing.
        if (actionBar != null && isDetailActivity()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Sets up the views, then closes the screen when its state check fails.
     */
    protected void initActivity() {
        setupViews();
        // checkState runs after setupViews, so a screen that fails still sets its views before
        // finish() closes it.
        if (!checkState()) {
            finish();
        }
    }

    protected boolean checkState() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up just finishes, which returns to whatever screen lies below in the task rather
            // than to a fixed parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected String getActivityTitle() {
        return String.valueOf(getTitle());
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean hasNavigation() {
        return false;
    }

    protected String getScreenName() {
        return getActivityTitle();
    }

    protected String getActivityType() {
        return "";
    }

    protected boolean isAdEnabled() {
        return false;
    }

    public void initAds() {
    }

    public void reloadAds() {
    }
}
