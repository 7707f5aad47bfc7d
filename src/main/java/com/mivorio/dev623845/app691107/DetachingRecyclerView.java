/*
 * RecyclerView that swaps its adapter for null once detached from a window, passing true so
 * existing views are removed and recycled.
 */
package com.mivorio.dev623845.app691107;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
	public DetachingRecyclerView(Context context) {
		super(context);		
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}

	public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);			
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		swapAdapter(null, true);
	}
}
