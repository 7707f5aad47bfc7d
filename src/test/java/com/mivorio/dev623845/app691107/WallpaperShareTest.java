/*
 * Robolectric tests of setting a photo as wallpaper and of sharing it, from the pager's options
 * menu and from the grid's context menu. Setting asks for storage permission with request code 2,
 * copies the asset into the public Pictures folder and starts a set-as chooser, or sets the
 * wallpaper directly when no chooser can start; sharing sends a FileAssetProvider content URI. A
 * minimal MediaStore provider is registered before each test so the export can insert its row.
 */
package com.mivorio.dev623845.app691107;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHOTO = GalleryTest.PHOTO_DIR + "photo_green_square.jpg";

    /**
     * The device's MediaStore as an app with legacy storage (target SDK 28) sees it: it takes a
     * row by file path. Robolectric's own refuses the _data column whatever the target.
     */
    public static final class LegacyMediaStore extends ContentProvider {
        /**
         * insert always succeeds, returning the URI with row id 1 appended; every other call
         * returns null or 0, so nothing is ever found, updated or deleted.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void useLegacyMediaStore() {
        // Registered under MediaStore.AUTHORITY, it takes every MediaStore call the app makes
        // through the content resolver, in each test.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            // try-with-resources closes the stream even when reading fails.
            return stream.readAllBytes();
        }
    }

    private static byte[] photoBytes(Activity activity) throws IOException {
        // The raw asset bytes, for comparing the exported and served copies byte for byte.
        return read(activity.getAssets().open(PHOTO));
    }

    /** The grid cell's own context menu, as a long press builds it. */
    private static MenuItem gridMenuItem(Gallery110587 activity, int cell, int item) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(cell).createContextMenu(menu);
        // In these tests cell 1 is photo_green_square.jpg, item 0 is set-as-wallpaper and item 1
        // is share.
        return menu.getItem(item);
    }

    /** The system's permission screen answers with the grant. */
    private static void grant(Activity activity, ShadowActivity.PermissionsRequest request) {
        // Requesting a permission starts the system's request activity, which Robolectric records
        // like any started activity; it must be the next one.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] { STORAGE }, request.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // Robolectric never answers the request itself, so the grant is recorded first and the
        // result callback is then delivered by hand.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
    }

    @Test
    public void setAsWallpaperAsksForStorageThenExportsThePhotoAndStartsTheSetAsChooser() throws Exception {
        Gallery110587_Content activity = PhotoPagerTest.startAt(1).get();
        // Storage is not granted at the start, so the first click requests it instead of
        // exporting.
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        grant(activity, shadowOf(activity).getLastRequestedPermission());

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Music Wallpaper");
        // The export copies the asset's bytes unchanged into Pictures/Music
        // Wallpaper/wallpaper.jpg.
        assertArrayEquals(photoBytes(activity), read(new FileInputStream(new File(dir, "wallpaper.jpg"))));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // With storage now granted, a second click exports at once, and because wallpaper.jpg is
        // taken, the copy is named wallpaper1.jpg.
        assertTrue(new File(dir, "wallpaper1.jpg").exists());
    }

    @Test
    public void theRationaleDialogAsksForStorageFromItsPositiveButton() {
        Gallery110587 activity = Robolectric.setupActivity(Gallery110587.class);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        activity.onContextItemSelected(gridMenuItem(activity, 1, 0));
        // When a rationale is due, the app shows its dialog first and requests nothing yet.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are delivered through a posted message, so the looper is idled
        // before the request can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        grant(activity, shadowOf(activity).getLastRequestedPermission());
        // After the grant the export goes ahead and the set-as chooser starts.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetDirectlyAndOnlyThatChangeIsToasted() throws Exception {
        Gallery110587_Content activity = PhotoPagerTest.startAt(1).get();
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A wallpaper change the app did not cause raises no toast.
        assertNull(ShadowToast.getLatestToast());

        // With activity checking on, starting an intent that no activity resolves throws, so the
        // set-as chooser cannot start.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // The fallback set the photo itself through WallpaperManager: 640 px wide, the full image.
        assertEquals(640, shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The change the app just made is the one that gets toasted.
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setAsWallpaperIsNotOfferedWhereTheDeviceDisallowsIt() {
        // This is set before the activity starts, since the options menu is built during setup.
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsSetWallpaperAllowed(false);
        Gallery110587_Content activity = PhotoPagerTest.startAt(0).get();
        // The item is removed, not just disabled, so findItem returns null.
        assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.set_as_wallpaper));
    }

    @Test
    public void shareSendsAStreamThatOpensToThePhoto() throws Exception {
        Gallery110587 activity = Robolectric.setupActivity(Gallery110587.class);
        activity.onContextItemSelected(gridMenuItem(activity, 1, 1));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider's authority followed by the asset path.
        assertEquals("content://com.mivorio.dev623845.app691107.provider.FileAssetProvider/" + PHOTO, uri.toString());
        // Reading the URI back gives the asset's exact bytes.
        assertArrayEquals(photoBytes(activity), read(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void theProviderDescribesAnAssetAndRefusesAMissingOne() throws Exception {
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        Uri uri = Uri.parse("content://com.mivorio.dev623845.app691107.provider.FileAssetProvider/" + PHOTO);
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // DISPLAY_NAME is the last path segment and SIZE is the asset's length in bytes.
            assertEquals("photo_green_square.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photoBytes(activity).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The type is reported as image/jpeg for this .jpg asset.
        assertEquals("image/jpeg", activity.getContentResolver().getType(uri));

        Uri missing = Uri.parse("content://com.mivorio.dev623845.app691107.provider.FileAssetProvider/none.jpg");
        try {
            activity.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The message is unable_to_open_file formatted with the missing URI.
            assertEquals(activity.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        try (Cursor cursor = activity.getContentResolver().query(missing, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // A query for a missing asset still returns a row, but one without a SIZE column.
            assertFalse(cursor.getColumnIndex(OpenableColumns.SIZE) >= 0);
        }
    }
}
