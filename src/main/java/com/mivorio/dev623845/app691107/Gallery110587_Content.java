/*
 * Shows the photos listed in a string-array resource as swipeable pages loaded from bundled
 * assets, and offers set-as-wallpaper, share and caption toggling from the options and context
 * menus. A page index flows through getPhotoPath into an asset path, which the adapter, export,
 * share and wallpaper routines all use. Setting a wallpaper first passes a storage-permission
 * check. It then either streams the asset straight into WallpaperManager, or copies it to public
 * Pictures storage, registers it with MediaStore and hands it to a chooser. The wallpaperPending
 * flag lets the registered receiver turn the next wallpaper-changed broadcast into a success
 * toast, and captionsShown is shared caption state pushed to live fragments and saved across
 * recreation.
 */
package com.mivorio.dev623845.app691107;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery110587_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Static, so every instance of this activity shares one checker; checkState hands it this
     * activity together with "none".
     */
    private static MivorioActivity.StateChecker activityState = new MivorioActivity.StateChecker();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean useExtraIndex = true;
    /**
     * Computed once per instance from WallpaperSupport; it gates the wallpaper menu entries and
     * setAsWallpaper.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
    private boolean shareEnabled = true;
    /**
     * When false, the captions item is removed from the options menu; it is also the caption state
     * on a fresh start.
     */
    private boolean captionsAvailable = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call, and cleared either on IOException
     * or by the receiver after it shows its toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption visibility: restored from "CaptionState", saved in onSaveInstanceState, and
     * passed to each new fragment by getItem.
     */
    private boolean captionsShown = captionsAvailable;
    private ImageCache imageCache = null;

    private Uri exportImage(int index, boolean isWallpaper) {
        String photoPath = getPhotoPath(index);
        String filePrefix;
        File saveDir;
        if ("" != photoPath) {
            Uri sourceUri = Uri.parse(photoPath);
            if (sourceUri != null) {
                String fileName = sourceUri.getLastPathSegment();
                // The suffix keeps the dot: "photo.png" gives ".png".
                String fileSuffix = fileName.substring(fileName.lastIndexOf("."));
                if (isWallpaper) {
                    if ((fileName != null) && !"".equals(fileName)) {
                        fileSuffix = fileName.substring(fileName.lastIndexOf("."));
                        filePrefix = "wallpaper";
                    } else {
                        filePrefix = "wallpaper";
                        fileSuffix = ".jpg";
                    }
                } else {
                    if ((fileName != null) && !"".equals(fileName)) {
                        filePrefix = fileName;
                    } else {
                        filePrefix = "image";
                        fileSuffix = ".jpg";
                    }
                }
                Uri exportUri = null;
                // From Froyo on, the public Pictures directory comes from the platform API; older
                // builds assemble the same path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Music Wallpaper");
                } else {
                    saveDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Music Wallpaper");
                }
                // Creates the folder tree on the first export so that uniqueFileUri and
                // FileOutputStream have a parent directory.
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                String exportPath = saveDir.getAbsolutePath();
                if (exportPath != null) {
                    exportPath = uniqueFileUri(exportPath, filePrefix, fileSuffix);
                }
                if (exportPath != null) {
                    exportUri = Uri.parse(exportPath);
                }
                File outFile = null;
                if (exportUri != null) {
                  outFile = new File(exportUri.getPath());
                }
                if (outFile != null) {
                    try {
                        AssetManager manager = getResources().getAssets();
                        // openFd works only for assets stored uncompressed in the APK; otherwise
                        // it throws an IOException that lands in the catch below.
                        AssetFileDescriptor assetFd = manager.openFd(photoPath);
                        copyAssetToFile(assetFd, outFile);
                        // Run the media scanner
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return exportUri;
                    }
                }

                return exportUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String path, String baseName, String extension) {
        int num = 0;
        String fileName = baseName + extension;
        File testFile = new File(path, fileName);
        while (testFile.exists()) {
            num++;
            fileName = baseName + num + extension;
            testFile = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }

    /**
     * Positions outside 0..count-1 are ignored, so onPageScrolled can pass position+1 on the last
     * page. instantiateItem returns the fragment already held for that position or creates one,
     * and records it in fragmentRefs.
     */
    private void updateFragment(int position, boolean showCaption, boolean animate)
    {
        if ((position >= 0) && (position < pagerAdapter.getCount())) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(showCaption, animate);
            }
        }
    }

    /**
     * Streams the asset in 8 KB chunks until read reports -1. Failures are printed and rethrown so
     * that exportImage's catch sees them.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File outFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new BufferedInputStream(assetFd.createInputStream());
            byte[] buf = new byte[1024 * 8];
            int len;
            output = new BufferedOutputStream(new FileOutputStream(outFile));
            while ((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent whose stream is a content Uri under the app's FileAssetProvider
     * authority, with the asset path appended, and wraps it in a chooser. Returns null when
     * sharing is off or the index has no file.
     */
    private Intent createShareIntent(int index) {
        Intent intent = null;
        if (shareEnabled) {
            if (this.shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                String photoPath = getPhotoPath(index);
                if ("" != photoPath) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623845.app691107.provider.FileAssetProvider/" + photoPath));
                } else {
                    intent = null;
                }
            }
            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Prefixes the asset folder to the photo_files entry, so an entry "p1.jpg" becomes
     * "Gallery110587/gallery_691107_623845_110587/p1.jpg". An out-of-range index or an empty entry
     * gives "". The array is reread from resources on every call.
     */
    private String getPhotoPath(int index) {
        Resources resources = getResources();
        String[] fileNames = resources.getStringArray(R.array.Gallery110587_photo_files);
        return (index < 0 || index >= fileNames.length || "".equals(fileNames[index]) ? "" : "Gallery110587/gallery_691107_623845_110587/" + fileNames[index]);
    }

    /**
     * Takes one of two routes. Before Gingerbread, when ChooserFallback is not supported, it
     * streams the asset straight to WallpaperManager. Otherwise it exports the file, finds or
     * creates its MediaStore row and offers an ATTACH_DATA chooser. If no activity takes that
     * intent, it tries ChooserFallback and then the direct stream.
     */
    private void setAsWallpaper(int index) {
        if (!wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ChooserFallback.isSupported()) {
            String photoPath = getPhotoPath(index);
            if ("" == photoPath) {
                return;
            }
            try {
                // Set before setStream so that the WALLPAPER_CHANGED broadcast this triggers is
                // recognised by WallpaperReceiver as our own.
                wallpaperPending = true;
                AssetManager manager = getResources().getAssets();
                InputStream wallpaperStream = manager.open(photoPath);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                try {
                    wallpaperManager.setStream(wallpaperStream);
                } finally {
                    // The finally closes the asset stream whether setStream succeeds or throws.
                    wallpaperStream.close();
                }
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (wallpaperEnabled) {
            String photoPath = getPhotoPath(index);
            if ("" == photoPath) {
                return;
            }
            Uri exportUri = exportImage(index, wallpaperEnabled);
            File imageFile = new File(exportUri.getPath());
            String imagePath = imageFile.getAbsolutePath();
            // Looks for a MediaStore row whose DATA column equals the exported file's absolute
            // path, so that an already-scanned file reuses its id.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{imagePath}, null);
            Uri imageUri = null;
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                // The id is appended to the images collection Uri, e.g. id 42 gives
                // .../images/media/42.
                imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, imagePath);
                imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            if (cursor != null) {
                cursor.close();
            }
            if (imageUri != null) {
                Intent setAs = new Intent("android.intent.action.ATTACH_DATA");
                setAs.setDataAndType(imageUri, "image/*");
                setAs.putExtra("mimeType", "image/*");
                // The grants let whichever app handles the intent open the content Uri.
                setAs.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent setAsChooser = Intent.createChooser(setAs, getString(R.string.set_as_chooser_title));
                // Needed so the chooser can be started as a new task.
                setAsChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(setAsChooser);
                    return;
                } catch (ActivityNotFoundException e) {
                    // Fallback order: ChooserFallback's own UI first, then setting the wallpaper
                    // directly from the asset.
                    if (ChooserFallback.isAvailable()) {
                        ChooserFallback.show(this);
                        return;
                    }
                    // No chooser available: set the wallpaper directly
                    try {
                        if ("" == photoPath) {
                            return;
                        }
                        try {
                            wallpaperPending = true;
                            AssetManager manager = getResources().getAssets();
                            InputStream wallpaperStream = manager.open(photoPath);
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            try {
                                wallpaperManager.setStream(wallpaperStream);
                            } finally {
                                wallpaperStream.close();
                            }
                        } catch (IOException e2) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    } catch (NullPointerException e3) {
                    }
                }
            }
        }
    }

    /**
     * Ignores wallpaper changes when no direct set is pending. Clearing the flag after the toast
     * means one toast per set.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery110587_Content.this.wallpaperPending = false;
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * While a drag is in progress, both the left page (position) and the page being revealed
     * (position+1) are brought to the current caption state.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragment(position, captionsShown, false);
        updateFragment(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        this.pager.e = null;
        updateFragment(position, captionsShown, false);
    }

    /**
     * fragmentRefs maps each position to a weak reference to the fragment last instantiated there.
     * This lets the captions toggle reach live fragments without keeping destroyed ones reachable.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        /**
         * Clears the reference but leaves the map entry, so lookups for that position then yield
         * null.
         */
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
            if (fragmentRef != null)
                fragmentRef.clear();
        }

        public final int getCount()
        {
            // The page count is the photo_files length, reread on each call.
            return Gallery110587_Content.this.getResources().getStringArray(R.array.Gallery110587_photo_files).length;
        }

        /**
         * Pairs the file, title and caption at the same position. titles and captions must have at
         * least as many entries as photo_files, or indexing throws. Returns null if resources are
         * unavailable.
         */
        public final Fragment getItem(int position)
        {
            PhotoViewerFragment fragment = null;
            Resources resources = Gallery110587_Content.this.getResources();
            if (resources != null)
            {
                String[] files = resources.getStringArray(R.array.Gallery110587_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery110587_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery110587_photo_captions);
                if ((files != null) && (titles != null) && (captions != null))
                    fragment = PhotoViewerFragment.newInstance("Gallery110587/gallery_691107_623845_110587/" + files[position], titles[position], captions[position], Gallery110587_Content.this.captionsShown, Gallery110587_Content.this.imageCache);
            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment it already holds for this position or one built by
            // getItem; the cast below assumes getItem's type.
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> fragmentRef = this.fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                // Replaces any earlier reference for this position, so the map holds at most one
                // fragment per page.
                this.fragmentRefs.put(position, new WeakReference<>(fragment));
            }
            return object;
        }
    }

    /**
     * Set to 2 by setWallpaperWithPermission and sent as the request code from the rationale
     * dialog, matching case 2 below.
     */
    private int permissionRequestCode;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 2:
                // Only a grant of the first requested permission continues to setAsWallpaper; a
                // denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * If storage write is already granted, it sets the wallpaper at once. Otherwise it requests
     * the permission directly, or first shows a rationale dialog whose OK button sends the
     * request. The result comes back through onRequestPermissionsResult.
     */
    private void setWallpaperWithPermission() {
        this.permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            } else {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // The other button shares the listener and only dismisses.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery110587_Content.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, permissionRequestCode);
                        }
                    }
                };
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    protected final boolean isDetailActivity()
    {
        return true;
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType()
    {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery110587_activity_title);
    }

    @Override
    protected final boolean checkState()
    {
        return activityState.check(this, "none");
    }

    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final int getThemeStyle()
    {
        // The two Unpinned detail styles are swapped for their Pinned counterparts; any other
        // style passes through unchanged.
        int style = super.getThemeStyle();
        if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            style = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (style == R.style.DetailOverrides_UnpinnedNoImage)
            style = R.style.DetailOverrides_PinnedNoImage;
        return style;
    }

    @Override
    public final void reloadAds()
    {
        super.reloadAds();
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The group id picks the action: 1 sets the wallpaper and 3 shares, matching the groups added
     * in onCreateContextMenu. Group 2 is consumed with no action, and any other group goes to
     * super.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1: { // Set as Wallpaper
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    return true;
                }
                case 2: {
                    return true;
                }
                case 3: { // Share
                    if (shareEnabled) {
                        Intent share = createShareIntent(index);
                        if (share != null) {
                            startActivity(share);
                        }
                    }
                    return true;
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initActivity();
        if (savedInstanceState != null) {
            // Defaults to true if the bundle lacks the key.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsShown = captionsAvailable;
        }
        // Must be set before the adapter is attached, because getItem passes imageCache to every
        // new fragment.
        imageCache = ImageCache.getInstance(this);

        IntentFilter wallpaperFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // The margin is 16dp, e.g. 32 px at density 2.0.
        this.pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (useExtraIndex) {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                // Jumps without animation so the activity opens directly on the requested photo.
                this.pager.setCurrentItem(index, false);
            }
        }
        AdHelper.loadAd(this,
                findViewById(R.id.contentAdLayout),
                AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Group ids 1 and 3 are what onContextItemSelected switches on.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code, always shown as an action, and handled by the
            // R.id.share case of onOptionsItemSelected.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
            case R.id.captions:
                // Flips the shared state, animates the current page and then updates every other
                // live fragment without animation. Fragments created later get the new value
                // through getItem.
                captionsShown = !captionsShown;
                int index = pager.getCurrentItem();
                updateFragment(index, captionsShown, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment f = (PhotoViewerFragment) fragment;
                    if ((i != index) && f != null) {
                        f.setCaptionVisible(captionsShown, false);
                    }
                }
                return true;
            case R.id.share:
                Intent share = createShareIntent(pager.getCurrentItem());
                startActivity(share);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // captionsShown is read before super restores the fragments.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back under the same key by onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsShown);
        }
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
