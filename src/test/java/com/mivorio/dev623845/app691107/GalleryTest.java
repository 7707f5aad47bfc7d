/*
 * Robolectric tests of the photo grid: one cell per listed photo, thumbnails decoded through Glide
 * into ImageCache, and a tap opening the detail screen at that index.
 */
package com.mivorio.dev623845.app691107;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The asset folder of the gallery's photos, shared with the other test classes.
     */
    static final String PHOTO_DIR = "Gallery110587/gallery_691107_623845_110587/";

    /** Glide decodes on its own threads and answers on the main looper. */
    static void waitForImage(ImageView view) throws InterruptedException {
        // Polls for at most 200 × 50 ms = 10 s, idling the main looper so Glide's posted callback
        // can run; on timeout it returns and the caller's assertions fail.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void gridShowsOneCellPerPhotoAndLoadsTheThumbnails() throws Exception {
        Gallery110587 activity = Robolectric.setupActivity(Gallery110587.class);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        int photos = activity.getResources().getStringArray(R.array.Gallery110587_photo_files).length;
        assertEquals(photos, recycler.getChildCount());

        ImageView thumbnail = recycler.getChildAt(2).findViewById(R.id.thumbnail);
        waitForImage(thumbnail);
        Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(160, bitmap.getWidth());
        // GlideConfiguration asks for full colour; Glide 3 decodes JPEGs as RGB_565 otherwise.
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        // A null tag shows that ImageLoadTask delivered the image, since it clears the tag after
        // setting it.
        assertNull(thumbnail.getTag());
        String path = PHOTO_DIR + "thumb_photo_blue_triangle.jpg";
        // A hit never touches the task, which is why null works here; the cell shows the very
        // drawable held in the cache.
        assertTrue(ImageCache.getInstance(activity).get(path, null) == thumbnail.getDrawable());
    }

    @Test
    public void tappingTheSecondCellOpensThatPhoto() {
        Gallery110587 activity = Robolectric.setupActivity(Gallery110587.class);
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.getChildAt(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery110587_Content.class.getName(), started.getComponent().getClassName());
        // Positions are zero-based, so the second cell sends 1.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }
}
