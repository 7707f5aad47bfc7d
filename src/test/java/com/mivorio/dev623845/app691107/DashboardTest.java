/*
 * Robolectric tests of the launcher dashboard: its single section cell and where a tap leads, the
 * share menu item, how the background menu items change the theme of screens created afterwards,
 * and how ColumnGridLayoutManager picks its column count on wide and tall screens.
 */
package com.mivorio.dev623845.app691107;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void launcherListsTheGalleryAndATapOpensIt() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // The configured classes are expected to give exactly one cell, labelled "Photos" from the
        // manifest.
        assertEquals(1, recycler.getChildCount());
        TextView cell = (TextView) recycler.getChildAt(0);
        assertEquals("Photos", cell.getText().toString());

        cell.performClick();
        // Robolectric records started activities instead of launching them, and
        // getNextStartedActivity takes the next recorded one.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery110587.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareStartsATextChooserTellingOfTheApp() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.share_app_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backgroundChoiceChangesTheThemeOfNewScreens() {
        // With no choice stored yet, the background image is the default.
        assertEquals(R.drawable.background_image, windowBackground(Robolectric.setupActivity(Gallery110587.class)));

        MainActivity dashboard = Robolectric.setupActivity(MainActivity.class);
        // The menu click stores the choice and recreates only the dashboard; each screen created
        // afterwards resolves the new theme.
        shadowOf(dashboard).clickMenuItem(R.id.background_no_image);
        assertEquals(R.color.background_plain, windowBackground(Robolectric.setupActivity(Gallery110587.class)));
        // The detail screen uses its own Pinned style rather than the Unpinned one that
        // ColorResolver.resolve returns.
        assertEquals(R.style.DetailOverrides_PinnedNoImage,
                Robolectric.setupActivity(Gallery110587_Content.class).getThemeStyle());

        shadowOf(dashboard).clickMenuItem(R.id.background_with_image);
        assertEquals(R.drawable.background_image, windowBackground(Robolectric.setupActivity(Gallery110587.class)));
    }

    private static int windowBackground(MivorioActivity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs set to true, the attribute is followed to the drawable or colour
        // resource it names, and that id is compared.
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
        return value.resourceId;
    }

    /** The worked example of ColumnGridLayoutManager: width 2000, reference 1200, 3 requested. */
    @Test
    @Config(qualifiers = "w1000dp-h600dp-xhdpi")
    public void columnsAreAdjustedToTheReferenceWidthOnAWideScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // w1000dp-h600dp at xhdpi is 2000×1200 px, so the reference width is the shorter side,
        // 1200.
        assertEquals(2000, recycler.getWidth());
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(manager);
        assertEquals(5, manager.getSpanCount());

        // Attached again, the manager starts once more from the 3 columns requested.
        recycler.setLayoutManager(null);
        recycler.setLayoutManager(manager);
        // Attaching again does not compound the adjustment.
        assertEquals(5, manager.getSpanCount());
    }

    @Test
    @Config(qualifiers = "w600dp-h1000dp-xhdpi")
    public void columnsStayAsRequestedWhenTheScreenIsNoWiderThanTheReference() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.setLayoutManager(new ColumnGridLayoutManager(activity, 3));
        // w600dp-h1000dp is 1200×2000 px, whose width equals the reference 1200, so the 3
        // requested columns stay.
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }
}
