// Stand-in for the LoadMoreListView library, which no registry serves: an ExpandableListView whose
// footer row shows a progress while it asks its listener for more rows, once the user has
// scrolled to its end. Written from the app's calls alone.
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadMoreListView extends ExpandableListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private final ProgressBar progress;
	private OnLoadMoreListener onLoadMoreListener;
	private OnScrollListener onScrollListener;
	private int scrollState = SCROLL_STATE_IDLE;
	private boolean loading;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout footer = new FrameLayout(context);
		progress = new ProgressBar(context);
		// Invisible rather than gone: the footer row keeps its height, so reaching it can be seen.
		progress.setVisibility(View.INVISIBLE);
		footer.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	/** The given listener is called beside this list's own. */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, state);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisible, visibleCount, totalCount);
		}
		// Only a scroll by the user loads more, not a layout that happens to show the end.
		if (onLoadMoreListener != null && !loading && scrollState != SCROLL_STATE_IDLE
				&& firstVisible + visibleCount >= totalCount) {
			loading = true;
			progress.setVisibility(View.VISIBLE);
			onLoadMoreListener.onLoadMore();
		}
	}

	public void onLoadMoreComplete() {
		loading = false;
		progress.setVisibility(View.INVISIBLE);
	}
}
