package com.lannolin.db;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.lannolin.db.adapter.MatchVidContent;
import com.lannolin.db.adapter.MatchvidGroup;

/**
 * An activity representing a list of Matchvids. This activity has different
 * presentations for handset and tablet-size devices. On handsets, the activity
 * presents a list of items, which when touched, are played in the standalone
 * YouTube player. On tablets, the activity presents the list of items and the
 * player side-by-side using two vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a
 * {@link MatchvidListFragment} and the item details (if present) is a
 * {@link MatchvidDetailFragment}.
 * <p>
 * This activity also implements the required
 * {@link MatchvidListFragment.Callbacks} interface to listen for item
 * selections.
 */
public class MatchvidListActivity extends ActionBarActivity implements MatchvidListFragment.Callbacks {
	
	/**
     * Developer key found in Google Console for granting YouTube API access.
     */
	public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
	
	private MatchvidSearch searchBox;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_matchvid_list);
		
		if (savedInstanceState == null) {
			// Only on a fresh start: with a saved state the retained list fragment still holds its
			// results, so a new search would discard them.
			MatchvidListFragment mlf = (MatchvidListFragment)getSupportFragmentManager().findFragmentById(R.id.matchvid_list);
			new VidSearchTask(this, mlf, VidSearchTask.ResultMode.NEW).execute();
		}
		
		// The detail container exists only in the two-pane layout, so its presence decides tablet
		// versus handset behaviour throughout this class.
		if (findViewById(R.id.matchvid_detail_container) != null) {
			MatchvidDetailFragment mdf = (MatchvidDetailFragment)getSupportFragmentManager().findFragmentById(R.id.detail_fragment);
			YouTubePlayerSupportFragment youTubePlayerFragment =
                    (YouTubePlayerSupportFragment)
                    getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
			// The detail fragment is the initialization listener so it receives the player it
			// later uses in play().
			youTubePlayerFragment.initialize(DEVELOPER_KEY, mdf);
		}
		getSupportActionBar().setLogo(R.drawable.logo);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater sugoi = getMenuInflater();
		sugoi.inflate(R.menu.sugoidb_menu, menu);
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// Clearing the reference lets the Search item open a new panel after back pops the current
		// one off the stack.
		if (searchBox != null) {
			searchBox = null;
		}
		super.onBackPressed();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Matches the menu item by its displayed title, so renaming or translating that title
		// disables search.
		if (item.getTitle().equals("Search")) {
			if (findViewById(R.id.matchvid_detail_container) != null) {
				// A non-null searchBox means a panel is already shown; selecting Search again
				// returns false and adds nothing.
				if (searchBox == null) {
					searchBox = new MatchvidSearch();
					// Added to the back stack so that back removes the panel instead of leaving
					// the activity.
					getSupportFragmentManager().beginTransaction().add(R.id.matchvid_detail_container, searchBox, "SearchFragment").addToBackStack(null).commit();
					return true;
				}
			} else {
				if (searchBox == null) {
					searchBox = new MatchvidSearch();
					getSupportFragmentManager().beginTransaction().add(R.id.app_container, searchBox, "SearchFragment").addToBackStack(null).commit();
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Callback method from {@link MatchvidListFragment.Callbacks} indicating that
	 * the given item was selected.
	 */
	@Override
	public void onItemSelected(MatchvidGroup parent, MatchVidContent.MatchvidItem item) {
		if (item != null) {
			// Closes an open search panel through onBackPressed so both the fragment and searchBox
			// are cleared before playing.
			if (searchBox != null) {
	    		onBackPressed();
	    	}
			// In two-pane mode, play the video in the detail fragment
			// of this activity.
			if (findViewById(R.id.matchvid_detail_container) != null) {
				if (getSupportFragmentManager().findFragmentById(R.id.detail_fragment) != null) {
					MatchvidDetailFragment mdf = (MatchvidDetailFragment)getSupportFragmentManager().findFragmentById(R.id.detail_fragment);
					mdf.play(parent.mUrl, item.timecode);
					new YouTubeTitleTask(this).execute(parent.mUrl);
				}
			} else {
				// In single-pane mode, play the video in the standalone
				// YouTube player.
				Intent playerIntent = YouTubeStandalonePlayer.createVideoIntent(this, DEVELOPER_KEY, parent.mUrl, item.timecode, false, true);
				startActivity(playerIntent);
			}
		}
	}
}
