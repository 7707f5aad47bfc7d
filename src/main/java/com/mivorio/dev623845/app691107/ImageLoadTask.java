/*
 * Loads one asset into one ImageView asynchronously, then stores the result in ImageCache whether
 * or not the view still wants it, so a later bind of the same file hits the cache.
 */
package com.mivorio.dev623845.app691107;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Decodes an asset through Glide and caches it. The image reaches the view only while the view's
 * tag still names that file, so a recycled view keeps the image it now waits for.
 */
public class ImageLoadTask {

    private final ImageView imageView;
    private final String fileName;

    public ImageLoadTask(ImageView imageView, String fileName) {
        this.imageView = imageView;
        this.fileName = fileName;
    }

    void start(final Context context, final ImageCache cache) {
        // The application's request manager never clears its targets, so cached bitmaps stay valid.
        Glide.with(context).load("file:///android_asset/" + fileName).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                BitmapDrawable image = new BitmapDrawable(context.getResources(), bitmap);
                cache.put(fileName, image);
                if (fileName.equals(imageView.getTag())) {
                    imageView.setImageDrawable(image);
                    // Clearing the tag marks the view as filled, so a duplicate load of the same
                    // file that arrives later does not set it again.
                    imageView.setTag(null);
                }
            }
        });
    }
}
