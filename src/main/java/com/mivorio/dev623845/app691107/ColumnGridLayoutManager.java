package com.mivorio.dev623845.app691107;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Grid layout manager that widens or narrows the requested column count so that columns on this
 * RecyclerView come out near a reference width. Span count must be greater than zero.
 */
public class ColumnGridLayoutManager extends GridLayoutManager
{
	/**
	 * Weak so the manager does not keep a detached view alive. Null means not attached, and the
	 * requested count is then used unchanged.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
	protected int requestedSpanCount;

	public ColumnGridLayoutManager(Context context, int spanCount)
	{
		super(context, spanCount);
	}

	/**
	 * Computes span count (number of columns) for this grid based on specified requested span count.
	 * The recycler view's width and the screen metrics affect the final span count.
	 *
	 * @return Returns the computed span count based on the given requested span count.
	 */
	protected final int computeSpanCount(int requestedSpanCount)
	{
		RecyclerView recyclerView = recyclerViewRef.get();

		if (recyclerView == null)
		{
			// Can't match width and column size until the recycler view is attached.
			return requestedSpanCount;
		}

		if (recyclerView.getWidth() == 0)
		{
			// Can't compute positions until recycler view is laid out.
			final ViewTreeObserver vto = recyclerView.getViewTreeObserver();
			// Width is known only after layout. The listener removes itself on the first layout
			// pass and then recomputes.
			vto.addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
			return requestedSpanCount;
		}
		else
		{
			Context context = recyclerView.getContext();

			if (ScreenUtils.shouldAdjustColumns(context))
			{
				// Wind our way through a number of column settings and find the one that
				// solves to column widths closest to optimal.

				int width = recyclerView.getWidth();
				// Example: a reference width of 1200 with 3 requested gives an optimal column
				// width of 400.
				int optimalColumnWidth = ScreenUtils.getReferenceWidth(context) / requestedSpanCount;
				int leastDiscrepancy = Integer.MAX_VALUE;
				int bestSpanCount = requestedSpanCount;
				int previousDiscrepancy = Integer.MAX_VALUE;

				// At most nine counts are tried, starting at the requested one. Example: width
				// 2000, optimal 400 gives 3→666, 4→500, 5→400, 6→333. The search stops at 6 and
				// picks 5.
				for (int colCount = requestedSpanCount; colCount < requestedSpanCount + 9; colCount++)
				{
					int colWidth = width / colCount;
					int proposedDiscrepancy = Math.abs(colWidth - optimalColumnWidth);

					if (proposedDiscrepancy < leastDiscrepancy)
					{
						leastDiscrepancy = proposedDiscrepancy;
						bestSpanCount = colCount;
					}
					else
					{
						// On a tie the smaller count wins, because only a strictly smaller
						// discrepancy replaces the best.
						if (proposedDiscrepancy > previousDiscrepancy)
						{
							// We're no longer trending better. Stop early and use the best value.
							break;
						}
					}

					previousDiscrepancy = proposedDiscrepancy;
				}

				return bestSpanCount;
			}
		}

		// If neither of the above conditions is true, then just use the given span count.
		return requestedSpanCount;
	}

	@Override
	public void onAttachedToWindow(RecyclerView view)
	{
		super.onAttachedToWindow(view);
		recyclerViewRef = new WeakReference<>(view);

		int computedSpanCount = computeSpanCount(requestedSpanCount);
		super.setSpanCount(computedSpanCount);
	}

	@Override
	public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler)
	{
		super.onDetachedFromWindow(view, recycler);
		recyclerViewRef = new WeakReference<RecyclerView>(null);
	}

	/**
	 * Keeps the count the caller requests. Computed counts are applied through the superclass,
	 * so every recomputation starts from the request.
	 */
	@Override
	public void setSpanCount(int spanCount)
	{
		super.setSpanCount(spanCount);
		this.requestedSpanCount = spanCount;
	}

	protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener
	{
		private RecyclerView recyclerView;

		public SpanCountUpdater(RecyclerView recyclerView)
		{
			this.recyclerView = recyclerView;
		}

		@SuppressWarnings("deprecation")
		@Override
		public final void onGlobalLayout()
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			{
				//noinspection deprecation
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
			else
			{
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(requestedSpanCount));
		}
	}

}
