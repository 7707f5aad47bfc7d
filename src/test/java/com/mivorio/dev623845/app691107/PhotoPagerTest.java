/*
 * Robolectric tests of the photo pager: the start position from the index_position extra, a page's
 * title, caption and full-size image, the photo's context menu, and the captions menu item across
 * live pages and recreation.
 */
package com.mivorio.dev623845.app691107;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {

    static ActivityController<Gallery110587_Content> startAt(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery110587_Content.class)
                .putExtra("index_position", index);
        // setup() takes the activity through create, start, resume and visible, so the pager and
        // its first pages exist.
        return Robolectric.buildActivity(Gallery110587_Content.class, intent).setup();
    }

    static View currentPage(Gallery110587_Content activity) {
        // fragmentRefs is indexed by pager position; the inner get() gives the page fragment,
        // whose view is returned.
        return activity.pagerAdapter.fragmentRefs.get(activity.pager.getCurrentItem()).get().getView();
    }

    @Test
    public void startsAtTheGivenPhotoWithItsTitleCaptionAndImage() throws Exception {
        Gallery110587_Content activity = startAt(2).get();
        assertEquals(2, activity.pager.getCurrentItem());
        View page = currentPage(activity);
        assertEquals("Blue triangle", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A blue triangle on light grey.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        GalleryTest.waitForImage(photo);
        // 640 wide: the full photo rather than the 160-wide grid thumbnail.
        assertEquals(640, photo.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void longPressOnThePhotoOpensTheScreensContextMenu() {
        Gallery110587_Content activity = startAt(0).get();
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Building the menu directly on the photo view plays the part of a long press; it reaches
        // the activity because the page registered the view.
        currentPage(activity).findViewById(R.id.photo).createContextMenu(menu);
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle().toString());
        // Order matters: the grid tests take item 0 as wallpaper and item 1 as share.
        assertEquals(activity.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle().toString());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        ActivityController<Gallery110587_Content> controller = startAt(1);
        Gallery110587_Content activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.captions);
        // With page 1 current, the pager also keeps pages 0 and 2 alive under its default
        // offscreen limit of one, and all three must follow.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, activity.pagerAdapter.fragmentRefs.get(i).get().getView().findViewById(R.id.caption).getVisibility());
        }
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, currentPage(activity).findViewById(R.id.caption).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.captions);

        // Recreation keeps the current page and the hidden-captions state set by the third click.
        activity = controller.recreate().get();
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(View.INVISIBLE, currentPage(activity).findViewById(R.id.caption).getVisibility());
    }
}
