/*
 * The dashboard launcher keeps its action bar and asks AdConfig about the network "none", which
 * isEnabled rejects, so ads stay off.
 */
package com.mivorio.dev623845.app691107;

/**
 * The launcher: the app's home dashboard, with its action bar shown and no ads.
 */
public class MainActivity extends DashboardActivity {

    private static MivorioActivity.AdConfig adConfig = new MivorioActivity.AdConfig();

    @Override
    protected boolean isActionBarHidden() {
        return false;
    }

    @Override
    protected boolean isAdEnabled() {
        return adConfig.isEnabled(this, "none");
    }
}
