/*
 * Builds a page from its arguments Bundle, which the fragment manager keeps across recreation, and
 * fills the photo from ImageCache or, on a miss, through an ImageLoadTask tied to the view's tag.
 * setCaptionVisible lets the host flip captions on pages that already exist.
 */
package com.mivorio.dev623845.app691107;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail pager: the photo, its title and its caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_SHOWN = "caption_shown";

    private ImageCache cache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionShown, ImageCache cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_SHOWN, captionShown);
        fragment.setArguments(args);
        // The cache is a plain field, not an argument, so it is lost when the fragment is
        // recreated; onCreateView then falls back to the singleton.
        fragment.cache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // INVISIBLE rather than GONE keeps the caption's space, so the layout does not shift when
        // it toggles.
        captionView.setVisibility(args.getBoolean(ARG_CAPTION_SHOWN) ? View.VISIBLE : View.INVISIBLE);

        if (cache == null) {
            // A page restored by the fragment manager was not handed the cache.
            cache = ImageCache.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before the lookup, so the load task, which may answer later, can tell
        // that the view still wants this path.
        photo.setTag(path);
        BitmapDrawable image = cache.get(path, new ImageLoadTask(photo, path));
        if (image != null) {
            photo.setImageDrawable(image);
            // A hit is shown at once and the tag is cleared, the same end state that the task
            // leaves.
            photo.setTag(null);
        }
        // Registering with the activity makes a long press build the activity's context menu, so
        // the menu items are defined there.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the caption, fading when animate.
     */
    public void setCaptionVisible(boolean show, boolean animate) {
        // Does nothing before onCreateView has run or when the caption is already in the requested
        // state, so repeated calls never replay the fade.
        if (captionView == null || (captionView.getVisibility() == View.VISIBLE) == show) {
            return;
        }
        if (animate) {
            captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    show ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        captionView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
