/*
 * A ViewPager with both standard constructors, the second one needed for inflation from XML, plus
 * one package-private field.
 */
package com.mivorio.dev623845.app691107;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screen's pager. Gallery110587_Content clears e when a page is selected.
 */
public class PhotoViewPager extends ViewPager {

    Object e;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
