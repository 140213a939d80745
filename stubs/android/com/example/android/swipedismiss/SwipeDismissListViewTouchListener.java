// Stand-in for the swipe-to-dismiss sample listener, which no registry serves: a sideways swipe past
// half the list's width, or a sideways fling, on a group or match row moves it out and hands the
// row's group (and match) to the callback. Written from the app's calls alone.
package com.example.android.swipedismiss;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.lannolin.db.adapter.MatchVidContent;
import com.lannolin.db.adapter.MatchvidGroup;
import com.lannolin.db.adapter.MatchvidListAdapter;

public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

	public interface OnDismissCallback {
		void onDismiss(ExpandableListView listView, MatchvidGroup parent, MatchVidContent.MatchvidItem child);
	}

	private final ExpandableListView listView;
	private final OnDismissCallback callback;
	private final int slop, minFlingVelocity;
	private boolean paused, swiping;
	private View downView;
	private float downX, downY;
	private VelocityTracker velocityTracker;

	public SwipeDismissListViewTouchListener(ExpandableListView listView, OnDismissCallback callback) {
		this.listView = listView;
		this.callback = callback;
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		slop = vc.getScaledTouchSlop();
		minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
	}

	/** Holds swipes off while the list scrolls under the finger. */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				paused = scrollState == SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downView = null;
			if (paused) {
				return false;
			}
			// Only rows with a holder in their tag can go; the footer has none.
			for (int i = 0; i < listView.getChildCount(); i++) {
				View child = listView.getChildAt(i);
				if (child.getTag() != null && event.getY() >= child.getTop() && event.getY() < child.getBottom()) {
					downView = child;
				}
			}
			if (downView != null) {
				downX = event.getX();
				downY = event.getY();
				velocityTracker = VelocityTracker.obtain();
				velocityTracker.addMovement(event);
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (downView == null) {
				return false;
			}
			velocityTracker.addMovement(event);
			float deltaX = event.getX() - downX;
			if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaX) > Math.abs(event.getY() - downY)) {
				swiping = true;
				listView.requestDisallowInterceptTouchEvent(true);
				// The list lets go of its press and scroll once the row is being swiped.
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				listView.onTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				downView.setTranslationX(deltaX);
			}
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (downView == null) {
				return false;
			}
			boolean wasSwiping = swiping;
			if (swiping) {
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				float distance = event.getX() - downX;
				float velocity = velocityTracker.getXVelocity();
				boolean dismiss = event.getActionMasked() == MotionEvent.ACTION_UP
						&& (Math.abs(distance) > listView.getWidth() / 2
						|| Math.abs(velocity) > minFlingVelocity && velocity * distance > 0);
				downView.setTranslationX(0);
				if (dismiss) {
					dismiss(downView.getTag());
				}
			}
			velocityTracker.recycle();
			velocityTracker = null;
			downView = null;
			swiping = false;
			return wasSwiping;
		}
		return false;
	}

	private void dismiss(Object tag) {
		if (tag instanceof MatchvidListAdapter.GroupViewHolder) {
			callback.onDismiss(listView, ((MatchvidListAdapter.GroupViewHolder) tag).group, null);
		} else if (tag instanceof MatchvidListAdapter.ItemViewHolder) {
			MatchvidListAdapter.ItemViewHolder holder = (MatchvidListAdapter.ItemViewHolder) tag;
			callback.onDismiss(listView, holder.group, holder.item);
		}
	}
}
