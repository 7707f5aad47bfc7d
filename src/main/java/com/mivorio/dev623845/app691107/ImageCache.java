/*
 * Holds one LruCache shared by every screen and measured in kilobytes; a miss hands loading to an
 * ImageLoadTask, which puts the decoded image back through put.
 */
package com.mivorio.dev623845.app691107;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Process-wide cache of decoded photos by asset path, sized at an eighth of the heap.
 */
public final class ImageCache {

    private static ImageCache instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache(Context context) {
        this.context = context;
        // The budget is in KB: a 256 MB heap gives 262144 / 8 = 32768 KB.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                // Must use the same unit as the budget: a 640×480 ARGB_8888 bitmap is 1228800
                // bytes, counted as 1200.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the cache never holds on to an activity.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached image, or starts the task and returns null.
     */
    public BitmapDrawable get(String path, ImageLoadTask task) {
        BitmapDrawable image = cache.get(path);
        if (image == null) {
            task.start(context, this);
        }
        return image;
    }

    void put(String path, BitmapDrawable image) {
        cache.put(path, image);
    }
}
