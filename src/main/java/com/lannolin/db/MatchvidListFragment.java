package com.lannolin.db;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.example.android.swipedismiss.SwipeDismissListViewTouchListener;
import com.lannolin.db.adapter.MatchVidContent;
import com.lannolin.db.adapter.MatchvidGroup;
import com.lannolin.db.adapter.MatchvidListAdapter;

import java.util.List;

/**
 * A fragment representing a list of Matchvids. This fragment also
 * supports tablet devices by allowing list items to be given an 'activated'
 * state upon selection. This helps indicate which item is currently being
 * viewed in a {@link MatchvidDetailFragment}.
 * <p>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class MatchvidListFragment extends Fragment implements SearchResultListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
	/**
	 * The serialization (saved instance state) Bundle key representing the
	 * activated item position.
	 */
	private static final String STATE_ACTIVATED_POSITION = "activated_position";
	
	/**
	 * The fragment's current callback object, which is notified of list item
	 * clicks.
	 */
	private Callbacks mCallbacks = sDummyCallbacks;
	
	/**
	 * The current activated item position.
	 */
	private int mActivatedPosition = ListView.INVALID_POSITION;
	
	private View myView;
	private MatchvidListAdapter adapter;
	private LoadMoreListView listView;
	/**
	 * Paging state: currentPage is the last requested page, nResults the server total, totalShown
	 * the children and totalShownGroups the groups added so far.
	 */
	int currentPage;
	int nResults;
	String[] searchParameters = new String[0];
	int totalShown;
	int totalShownGroups;
	private TextView totals;
	
	private void addItem(MatchvidGroup item) {
		adapter.add(item);
		adapter.notifyDataSetChanged();
		totalShownGroups++;
		// totalShown counts children, not groups, because nResults is compared against child items
		// when deciding to load more.
		totalShown += item.getChildCount();
		Log.v("Search", "Added - "+totalShown);
	}

	/**
	 * A callback interface that all activities containing this fragment must
	 * implement. This mechanism allows activities to be notified of item
	 * selections.
	 */
	public interface Callbacks {
		/**
		 * Callback for when an item has been selected.
		 */
		public void onItemSelected(MatchvidGroup parent, MatchVidContent.MatchvidItem child);
	}
	
	/**
	 * A dummy implementation of the {@link Callbacks} interface that does
	 * nothing. Used only when this fragment is not attached to an activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {
		@Override
		public void onItemSelected(MatchvidGroup parent, MatchVidContent.MatchvidItem child) {}
	};
	
	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public MatchvidListFragment() {
		// Retained across configuration changes so the loaded results and paging state survive
		// rotation.
		setRetainInstance(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
		
		// With a retained instance the view is reused; it must be detached from its old parent
		// before being returned again, or adding it would fail.
		if (myView == null) {
			myView = inflater.inflate(R.layout.fragment_matchvid_list, root);
			listView = (LoadMoreListView)myView.findViewById(android.R.id.list);
			totals = (TextView)myView.findViewById(android.R.id.text1);
			listView.setOnChildClickListener(this);
			listView.setOnGroupClickListener(this);
			listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					// Index 6 of the search parameters holds the page number; the default listing's
					// shorter array has no pages.
					if (totalShown < nResults && searchParameters.length >= 7) {
						currentPage++;
						searchParameters[6] = String.valueOf(currentPage);
						new VidSearchTask(getActivity(), MatchvidListFragment.this, VidSearchTask.ResultMode.MORE).execute(searchParameters);
					} else {
						listView.onLoadMoreComplete();
					}
				}
			});
			initAdapter(getActivity());
		} else {
			ViewGroup parent = (ViewGroup)myView.getParent();
			parent.removeView(myView);
		}
		
		return myView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Restore the previously serialized activated item position.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
			setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
		}
	}
	
	private void initAdapter(Context cont) {
		adapter = new MatchvidListAdapter(cont);
		SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(listView,
				new SwipeDismissListViewTouchListener.OnDismissCallback() {
			
			@Override
			public void onDismiss(ExpandableListView listView,
					MatchvidGroup parent, MatchVidContent.MatchvidItem child) {
				
				if (parent != null) {
					if (child != null) {
						parent.removeChild(child);
						// A group left with no children is removed too, so no empty group stays
						// visible.
						if (parent.getChildCount() == 0) {
							adapter.remove(parent);
						}
					} else {
						adapter.remove(parent);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		listView.setOnTouchListener(touchListener);
		// Setting this scroll listener is required to ensure that during ListView scrolling,
		// we don't look for swipes.
		listView.setOnScrollListener(touchListener.makeScrollListener());
		listView.setAdapter(adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Activities containing this fragment must implement its callbacks.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks)activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = sDummyCallbacks;
	}
	
	@Override
	public void newSearchResults(List<MatchvidGroup> results, int counts, int groups, String[] parameters) {
		currentPage = 1;
		nResults = counts;
		totalShown = 0;
		totalShownGroups = 0;
		searchParameters = parameters;
		// Fewer than seven parameters means the default listing rather than a user search, so no
		// count is shown.
		if (searchParameters.length < 7) {
			totals.setText("Latest Videos");
		} else {
			totals.setText(String.format("Found %d results", nResults));
		}
		adapter.notifyDataSetInvalidated();
		// A new adapter replaces the old one, dropping previous results before the new page is
		// added.
		initAdapter(getActivity());
		if (results == null) {
			TextView t = new TextView(getActivity());
			t.setText("Check your internet connection.");
			listView.setEmptyView(t);
		} else if (results.size() == 0) {
			TextView t = new TextView(getActivity());
			t.setText("No results found!");
			listView.setEmptyView(t);
		} else {
			moreSearchResults(results);
		}
	}
	
	@Override
	public void moreSearchResults(List<MatchvidGroup> results) {
		for (MatchvidGroup item : results) {
			addItem(item);
		}
		// Posted so the check runs after the list has laid out the added groups; if the last group
		// is still visible and results remain, the next page is fetched right away.
		listView.post(new Runnable() {
            @Override
            public void run() {
                // Ensure that our ListView is still showing the last item in
                // the list.
                if (listView.getLastVisiblePosition() == totalShownGroups && totalShown < nResults && searchParameters.length >= 7) {
                	currentPage++;
    				searchParameters[6] = String.valueOf(currentPage);
    				new VidSearchTask(getActivity(), MatchvidListFragment.this, VidSearchTask.ResultMode.MORE).execute(searchParameters);
                } else {
                    listView.onLoadMoreComplete();
                }
            }
        });
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			// Serialize and persist the activated item position.
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
	}
	
	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be
	 * given the 'activated' state when touched.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		// When setting CHOICE_MODE_SINGLE, ListView will automatically
		// give items the 'activated' state when touched.
		listView.setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}

	private void setActivatedPosition(int position) {
		if (position == ListView.INVALID_POSITION) {
			listView.setItemChecked(mActivatedPosition, false);
		} else {
			listView.setItemChecked(position, true);
		}

		mActivatedPosition = position;
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		mCallbacks.onItemSelected(adapter.getGroup(groupPosition), adapter.getChild(groupPosition, childPosition));
		return true;
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		MatchvidGroup group = adapter.getGroup(groupPosition);
		// A group with one child acts like that child when clicked, instead of expanding.
		if (group.getChildCount() == 1) {
			onChildClick(parent, v, groupPosition, 0, id);
			return true;
		}
		return false;
	}
	
	@Override
	public void slowNewSearchResults(int counts, final int groups,
			String[] originalParameters) {
		currentPage = 1;
		nResults = counts;
		totalShown = 0;
		totalShownGroups = 0;
		searchParameters = originalParameters;
		// Posted to the list's thread because these slow callbacks may arrive off the UI thread;
		// the reset and each addition then run in order.
		listView.post(new Runnable() {
            @Override
            public void run() {
				adapter.notifyDataSetInvalidated();
				initAdapter(getActivity());
				if (groups == 0) {
					TextView t = new TextView(getActivity());
					t.setText("No results found!");
					listView.setEmptyView(t);
				}
			}
		});
	}
	
	@Override
	public void slowAddSearchResult(final MatchvidGroup result) {
		listView.post(new Runnable() {
            @Override
            public void run() {
                addItem(result);
            }
        });
	}
	
	@Override
	public void slowFinishSearchResults() {
		if (searchParameters.length < 7) {
			totals.setText("Latest Videos");
		} else {
			totals.setText(String.format("Found %d results", nResults));
		}
		listView.post(new Runnable() {
            @Override
            public void run() {
                // Ensure that our ListView is still showing the last item in
                // the list.
                if (listView.getLastVisiblePosition() == totalShownGroups && totalShown < nResults && searchParameters.length >= 7) {
                	currentPage++;
    				searchParameters[6] = String.valueOf(currentPage);
    				new VidSearchTask(getActivity(), MatchvidListFragment.this, VidSearchTask.ResultMode.MORE).execute(searchParameters);
                } else {
                    listView.onLoadMoreComplete();
                }
            }
        });
	}
}
