/*
 * Shows the bundled asset photos as a grid (or list) of thumbnails, opens a detail screen when one
 * is tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes
 * square cells from the display and attaches GalleryAdapter, which loads thumbnails through
 * ImageCache keyed by asset path. Each context menu item carries the adapter position as its item
 * id and the action as its group id. For wallpaper, pendingPhotoIndex and pendingRequestCode carry
 * the choice across a storage-permission request. A wallpaper is then set either by streaming the
 * asset to WallpaperManager or by exporting it to public Pictures storage, registering it in
 * MediaStore and offering an ACTION_ATTACH_DATA chooser.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery110587 extends MivorioActivity implements PhotoClickListener {

	/**
	 * Supplies one item per entry of the photo index string array, each a square thumbnail whose
	 * side is the column width passed in.
	 */
	public static final class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ThumbnailViewHolder> {


		/**
		 * Forwards taps to the listener as adapter positions and builds the long-press menu; it
		 * reads the outer class's static canSetWallpaper and canShare flags.
		 */
		public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			private PhotoClickListener clickListener;


			ImageView thumbnail = null;

			public ThumbnailViewHolder(View v, int size, PhotoClickListener listener) {
				super(v);
				clickListener = listener;
				v.setOnClickListener(this);
				// The menu listener is attached only when at least one action is enabled, so with
				// both flags false a long press shows no menu at all.
				if (canSetWallpaper || canShare) {
					v.setOnCreateContextMenuListener(this);
				}
				thumbnail = v.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
					thumbnail.setLayoutParams(layoutParams);
				}
			}

			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					// getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder is
					// unbound, and that value is passed on unchanged.
					int position = getAdapterPosition();
					clickListener.onItemClick(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				// Group id 1 means wallpaper and 3 means share; the item id is the position. For
				// example, a long press on the fifth thumbnail adds items (group 1, id 4) and
				// (group 3, id 4), which onContextItemSelected decodes.
				if (canSetWallpaper)
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				if (canShare)
					menu.add(3, position, 0, R.string.photo_context_menu_share);
			}
		}

		private final LayoutInflater inflater;
		private int columnWidth;

		private ImageCache cache = null;

		String[] fileNames;
		Resources resources;

		/**
		 * Positions in this array are also passed to getPhotoPath, which reads
		 * Gallery110587_photo_files at the same index, so both arrays are indexed by one position.
		 */
		int arrayResId = R.array.Gallery110587_photo_index_files;
		private PhotoClickListener listener;

		public GalleryAdapter(Context context, int columnWidthPixels, PhotoClickListener listener) {
			super();
				inflater = LayoutInflater.from(context);
			cache = ImageCache.getInstance(context);
				resources = context.getResources();
				fileNames = resources.getStringArray(arrayResId);
			columnWidth = columnWidthPixels;
			this.listener = listener;
		}

		@Override
		public int getItemCount() {
			return fileNames.length;
		}

		@Override
		public void onBindViewHolder(ThumbnailViewHolder holder, final int position) {
			if (holder != null) {
				ImageView imageView = holder.thumbnail;
				if (imageView != null) {
					// The full asset path serves as both the cache key and the view tag. The tag
					// is set before the lookup and cleared only on a cache hit, so after a miss
					// the view still carries the path it is waiting for.
					String fileName = "Gallery110587" + "/gallery_691107_623845_110587/" + fileNames[position];
					ImageLoadTask imageLoadTask = new ImageLoadTask(imageView, fileName);
					imageView.setTag(fileName);
					// On a hit the cached drawable is shown at once; on a miss nothing is set
					// here, and the load task is handed to the cache with the key.
					BitmapDrawable image = cache.get(fileName, imageLoadTask);
					if (image != null) {
						imageView.setImageDrawable(image);
						imageView.setTag(null);
					}
				}
			}
		}

		@Override
		public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			// The column width computed in onCreate makes every thumbnail a square of that many
			// pixels.
			return new ThumbnailViewHolder(v, columnWidth, listener);
		}
	}

	/**
	 * Toasts only while wallpaperSetPending is true and then clears it, so a wallpaper change made
	 * elsewhere while nothing is pending shows no message, and one change gives at most one toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	private static boolean canShare = true;
	/**
	 * Evaluated once when the class loads. View holders read it when they are created, and the
	 * menu handlers read it when an item is picked.
	 */
	private static boolean canSetWallpaper = !WallpaperSupport.isDisabled();

    private static MivorioActivity.AdConfig adConfig = new MivorioActivity.AdConfig();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	GalleryAdapter adapter;

	private int lastIndex = -1;
	/**
	 * -1 means not yet resolved; onCreate resolves it once through ColorResolver.
	 */
	int themeId = -1;
	// 0: list, 1: grid
	private int layoutMode = 1;
	private int spanCount;
	private int columnWidth;
	/**
	 * Holds the photo position across the permission round trip, so onRequestPermissionsResult can
	 * still set the chosen wallpaper.
	 */
	private int pendingPhotoIndex;
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Set to 2 before a wallpaper permission request; case 2 in onRequestPermissionsResult matches
	 * this code.
	 */
	int pendingRequestCode;

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	/**
	 * Returns "" when the array entry is empty, otherwise the asset path under the gallery folder.
	 * For example, entry "a.jpg" gives "Gallery110587/gallery_691107_623845_110587/a.jpg". A
	 * position outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int position) {
		String thisPath = "";
		String[] assetFiles = getResources().getStringArray(R.array.Gallery110587_photo_files);
		if (!"".equals(assetFiles[position]))
			thisPath = "Gallery110587/gallery_691107_623845_110587/" + assetFiles[position];
		return thisPath;
	}

	/**
	 * Opens the content activity, looked up by class name, with the tapped index as the
	 * "index_position" extra. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward instead
	 * of stacking a new one. If the class cannot be found, the tap does nothing.
	 */
	@Override
    public void onItemClick(int photoIndex) {
    	try {
    		Class<?> contentClass = Class.forName("com.mivorio.dev623845.app691107.Gallery110587_Content");
    		Intent contentIntent = new Intent(this, contentClass);
    		contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		contentIntent.putExtra("index_position", photoIndex);
    		IntentLauncher.launch(this, contentIntent);
    	} catch (ClassNotFoundException e) {
    		return;
    	}
    }

	@Override
	protected boolean hasNavigation() {
		return false;
	}

	@Override
	protected String getScreenName() {
		return "Photo Index";
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.Gallery110587_activity_title);
	}

    @Override
    protected void onPause() {
    	super.onPause();
    }

	@Override
	public boolean onContextItemSelected(MenuItem  item) {
        // The item id is the adapter position stored when the menu was built.
        int pos = item.getItemId();
        // NO_POSITION means the holder was unbound when the menu opened. Such items go to the
        // default handler.
        if (pos == RecyclerView.NO_POSITION)
        	return super.onContextItemSelected(item);
        switch (item.getGroupId()) {
        case 1:
        	if (canSetWallpaper) {
        		pendingRequestCode = 2;
        		pendingPhotoIndex = pos;
        		// With storage permission already granted, the code skips straight to
        		// setWallpaper. Otherwise it asks for permission and returns true, and the
        		// wallpaper is set later from the permission callback.
        		if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
        			if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
        				// Explain why storage access is needed before asking again
        				String message = getString(R.string.file_save_permission_request);
        				// OK and Cancel share this listener, so only the positive button goes on
        				// to request the permission.
        				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        					@Override
        					public void onClick(DialogInterface dialogInterface, int which) {
        						if (which != DialogInterface.BUTTON_POSITIVE) {
        							return;
        						}
        						ActivityCompat.requestPermissions(Gallery110587.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, pendingRequestCode);
        					}
        				};
        				new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
        				return true;
        			}
        			// Without a rationale the request is made at once; its result arrives in
        			// onRequestPermissionsResult under code 2.
        			ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
        			return true;
        		}
        		setWallpaper(pendingPhotoIndex);
        	}
        	return true;
        // Group 2 is consumed without any action.
        case 2:
        	return true;
        case 3:
            if (canShare) {
                Intent shareIntent = null;
                if (canShare) {
            		shareIntent = new Intent(Intent.ACTION_SEND);
            		shareIntent.setType("image/jpeg");
        			String fileName = getPhotoPath(pos);
        			// The share stream is a content URI made of the FileAssetProvider authority
        			// plus the asset path. When the photo has no path, no intent is started but
        			// the item is still consumed.
        			if (fileName != "") {
        				Uri uri = Uri.parse(
        						"content://com.mivorio.dev623845.app691107.provider"
        						+ "." + "FileAssetProvider" + "/" + fileName);
        				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        				shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        			} else
        				shareIntent = null;
                }
                if (shareIntent != null) {
					startActivity(shareIntent);
					return true;
                }
            }
            return true;
        default:
        	return super.onContextItemSelected(item);
        }
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy; the two calls must stay paired with the
		// activity's lifetime.
		this.registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
		if (themeId == -1)
			themeId = ColorResolver.resolve(this);
		setupViews();
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
	        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	        Display display = wm.getDefaultDisplay();
	        // The cell side starts at one third of the shorter screen side. For example, 1080x1920
	        // gives min(360,640)=360 and 3 spans. 1920x1080 gives 360, then 1920/360=5.33, which
	        // rounds up to 6 spans, so the cell becomes 320.
	        int cellSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
        
	        int spans = display.getWidth() / cellSize;
	        // Rounding the span count up and then dividing the width again shrinks the cells so
	        // they fill the full width with no leftover strip.
	        if (spans < ((double) display.getWidth() / cellSize))
	        	spans++;
	        cellSize = display.getWidth() / spans;

	        columnWidth = cellSize;
	        spanCount = spans;
	        recyclerView.setHasFixedSize(true);

	        // Only mode 1 builds a grid; mode 0 and any other value fall back to a vertical list.
	        switch (this.layoutMode) {
	        case 0:
		        layoutManager = new LinearLayoutManager(this);
		        break;
	        case 1:
		        layoutManager = new GridLayoutManager(this, this.spanCount);
		        break;
	        default:
		        layoutManager = new LinearLayoutManager(this);
	        }

	        recyclerView.setLayoutManager(layoutManager);
	        adapter = new GalleryAdapter(this, columnWidth, this);
	        // Spacing is added only between grid cells, not in list mode.
	        if (layoutMode == 1)
	        	recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
	        recyclerView.setAdapter(adapter);
		}

        // The ad layout is set up here and again in initAds, so it is in place whichever runs
        // last.
        AdHelper.setupAdLayout(this, findViewById(R.id.contentAdLayout));
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only code 2 is handled here. A denied or empty result leaves the wallpaper unset, and
		// other codes go to the superclass.
		switch (requestCode) {
		case 2:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// permission was granted. Continue with intent
				setWallpaper(pendingPhotoIndex);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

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

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected boolean isAdEnabled() {
		// Reads the shared static AdConfig with the key "none".
		return adConfig.isEnabled(this, "none");
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void initAds()
	{
    	super.initAds();
		AdHelper.setupAdLayout(this, findViewById(R.id.contentAdLayout));
	}

	private void setWallpaper(int photoIndex) {
		// The direct WallpaperManager path runs only below Gingerbread and only when
		// ChooserFallback does not force the chooser. All other cases go through export and the
		// "set as" chooser.
		if (canSetWallpaper && Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ChooserFallback.forceChooser()) {
			if (canSetWallpaper) {
				String fileName = getPhotoPath(photoIndex);
				if (fileName != "") {
						try {
	                		// The flag is raised before setStream so the broadcast from the change
	                		// shows the success toast; an IOException lowers it again and shows a
	                		// failure toast instead.
	                		wallpaperSetPending = true;
							InputStream is = getResources().getAssets().open(fileName);
							WallpaperManager wm = WallpaperManager.getInstance(this);
							try {
								wm.setStream(is);
							} finally {
								is.close();
							}
						} catch (IOException e) {
							wallpaperSetPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				    	}
				}
			}
			return;
		}
		if (!canSetWallpaper) {
			return;
		}

		if (canSetWallpaper) {
			String fileName = getPhotoPath(photoIndex);
			if (fileName != "") {
				// The exported copy is looked up in MediaStore by its DATA path. An existing row's
				// id is reused; otherwise a row is inserted, but only if the file exists.
				Uri bitmapUri = exportPhoto(photoIndex, canSetWallpaper);
				File assetFile = new File(bitmapUri.getPath());
				// Get URI and MIME type of the file
				String filePath = assetFile.getAbsolutePath();
				Cursor cursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA
								+ "=? ", new String[] { filePath }, null);
				Uri uri = null;
				if (cursor != null && cursor.moveToFirst()) {
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} else if (assetFile.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, filePath);
					uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				if (cursor != null)
					cursor.close();
				if (uri != null) {
					// Offers the image to any app that accepts ACTION_ATTACH_DATA, with read and
					// write grants on the MediaStore URI, through a chooser started in a new task.
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(uri, "image/*");
					intent.putExtra("mimeType", "image/*");  
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					
					Intent dataIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					dataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					try {
						startActivity(dataIntent);
					} catch (ActivityNotFoundException e) {
						// No app handles the chooser: fall back to setting the wallpaper directly
						if (ChooserFallback.isAvailable()) {
							ChooserFallback.show(this);
						} else {							
							try {
								if (fileName != "") {
					                try {
				                		wallpaperSetPending = true;
										InputStream is = getResources().getAssets().open(fileName);
										WallpaperManager wm = WallpaperManager.getInstance(this);
										try {
											wm.setStream(is);
										} finally {
											is.close();
										}
									} catch (IOException ee) {
										wallpaperSetPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							    	}
								}
							} catch (NullPointerException ee) {
					            return;
							}
						}
					}
				}
			}
		}
 	}

	private final Uri exportPhoto(int photoIndex, boolean isWallpaperMenu) {
		Uri bitmapUri = null;

		String thisPath = getPhotoPath(photoIndex);
		if (thisPath == "") {
			return null;
		}

		bitmapUri = Uri.parse(thisPath);
		if (bitmapUri == null) {
			return null;
		}

		String fileName = bitmapUri.getLastPathSegment();
		// The extension is taken from the last dot onward, so the asset name must contain a dot;
		// without one, substring throws StringIndexOutOfBoundsException.
		String fileDotExtension = fileName.substring(fileName.lastIndexOf("."));
		if (isWallpaperMenu && (fileName == null || "".equals(fileName))) {
			fileName = "wallpaper";
			fileDotExtension = ".jpg";
		} else if (isWallpaperMenu) {
			fileDotExtension = fileName.substring(fileName.lastIndexOf("."));
			fileName = "wallpaper";
		} else if (fileName == null || "".equals(fileName)) {
			fileName = "image";
			fileDotExtension = ".jpg";
		}

		File exportDir = null;
		// Both branches name the same folder; releases before Froyo build the Pictures path by
		// hand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Music Wallpaper");
		} else {
			exportDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Music Wallpaper");
		}
		if (!exportDir.exists())
			exportDir.mkdirs();

		String bitmapUrl = exportDir.getAbsolutePath();
		if (bitmapUrl != null)
			bitmapUrl = uniqueFileUrl(bitmapUrl, fileName, fileDotExtension);
		if (bitmapUrl != null) {
			bitmapUri = Uri.parse(bitmapUrl);
		} else {
			bitmapUri = null;
		}

		File target = bitmapUri != null ? new File(bitmapUri.getPath()) : null;
		if (target != null) {
			try {
				copyAsset(getResources().getAssets().openFd(thisPath), target);
				// Asks the media scanner to index the new file so gallery apps can see it.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, bitmapUri);
				sendBroadcast(mediaScanIntent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmapUri;
	}

	private static String uniqueFileUrl(String assetUrl, String fileName, String fileDotExtension) {
		File dir = new File(assetUrl);
		File target = new File(dir, fileName + fileDotExtension);
		String name = fileName;
		int i = 0;
		while (target.exists()) {
			name = fileName + ++i;
			target = new File(dir, name + fileDotExtension);
		}
		return "file://" + assetUrl+ File.separator + name + fileDotExtension;
	}

	/**
	 * Streams the asset descriptor into the target file through an 8 KB buffer until read returns
	 * -1. Copy and close errors are printed and then rethrown to the caller, and the input stream
	 * is closed before the output stream.
	 */
	private static void copyAsset(AssetFileDescriptor asset, File target) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(asset.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(target));
			int bufferSize = 1024 * 8;
			byte[] buffer = new byte[bufferSize];
			for (int len = 0; (len = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

}
