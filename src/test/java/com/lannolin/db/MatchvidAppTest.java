/*
 * Robolectric tests drive MatchvidListActivity and MatchvidDetailActivity end to end against
 * StandInServer, which answers on a loopback port that the JVM's HTTP proxy settings point at.
 * Every AsyncTask goes to a paused executor, so background fetches run only when a test calls
 * settle, which alternates that executor with the main looper. Synthesized touches (tap, swipe,
 * drag) act on the ExpandableListView, and state is read back through the adapter, the totals line
 * and the fragments. Each test must assign server, because the @After method stops it.
 */
package com.lannolin.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannolin.db.adapter.MatchVidContent;
import com.lannolin.db.adapter.MatchvidListAdapter;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MatchvidAppTest {
	
	/**
	 * Set by start, or directly in the detail test; stopServerAndBackgroundWork calls stop on it,
	 * so each test has to set it.
	 */
	private HttpServer server;
	/**
	 * Tasks queued here run only when runAll is called, so results arrive at points the test
	 * chooses rather than on other threads.
	 */
	private final PausedExecutorService background = new PausedExecutorService();
	
	@Before
	public void holdBackgroundWork() {
		// Runs before each test, so every AsyncTask the activity starts lands in the paused
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}
	
	@After
	public void stopServerAndBackgroundWork() {
		server.stop(0);
		// shutdownNow drops any task still queued, so none carries over into the next test.
		background.shutdownNow();
	}
	
	/**
	 * The server starts first: setting it up also sets the proxy properties, and the activity
	 * begins fetching during setup.
	 */
	private ActivityController<MatchvidListActivity> start(File data) throws Exception {
		server = StandInServer.start(data);
		ActivityController<MatchvidListActivity> controller = Robolectric.buildActivity(MatchvidListActivity.class).setup();
		settle();
		return controller;
	}
	
	/** Runs the background work and the main looper until neither has anything left to do. */
	private void settle() {
		// An idle can queue new tasks, such as a title fetch once a list arrives, and each runAll
		// can post results back to the looper; the loop ends on a pass where runAll ran nothing.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}
	
	/** A finger put down, moved in steps and lifted, on the given view. */
	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		// Ten moves 10 ms apart, then the lift at 110 ms; from x 10 to 990 each step adds 98 px,
		// so a sideways drag passes the touch slop early.
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, toY, 0));
		// Half a second lets the delayed callbacks after the lift, such as click handling or a
		// fling, run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
	
	private static void tap(ExpandableListView list, int flatPosition) {
		// getChildAt counts only rows on screen, so the flat position is shifted by the first
		// visible one; a row off screen gives null.
		View row = list.getChildAt(flatPosition - list.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		// A drag that never moves reaches the list as a click.
		drag(list, x, y, x, y);
	}
	
	private static void swipe(ExpandableListView list, int flatPosition) {
		View row = list.getChildAt(flatPosition - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		// Travels width minus 20 px, which exceeds half the list's width, the distance at which
		// the swipe listener dismisses a row.
		drag(list, 10, y, list.getWidth() - 10, y);
	}
	
	private static ExpandableListView list(FragmentActivity activity) {
		return (ExpandableListView)activity.findViewById(android.R.id.list);
	}
	
	private static MatchvidListAdapter adapter(FragmentActivity activity) {
		return (MatchvidListAdapter)list(activity).getExpandableListAdapter();
	}
	
	private static String totals(FragmentActivity activity) {
		return ((TextView)activity.findViewById(android.R.id.text1)).getText().toString();
	}
	
	/** The titles of the listed groups, each with its number of matches. */
	private static List<String> groups(FragmentActivity activity) {
		List<String> groups = new ArrayList<String>();
		MatchvidListAdapter adapter = adapter(activity);
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// Example: a group titled T holding three matches becomes "T x3". The group's own
			// count includes one-match groups, whose adapter child count is zero.
			groups.add(adapter.getGroup(g).title + " x" + adapter.getGroup(g).getChildCount());
		}
		return groups;
	}
	
	private static List<MatchVidContent.MatchvidItem> matches(FragmentActivity activity) {
		List<MatchVidContent.MatchvidItem> matches = new ArrayList<MatchVidContent.MatchvidItem>();
		MatchvidListAdapter adapter = adapter(activity);
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getGroup(g).getChildCount(); c++) {
				// Also reads child 0 of one-match groups, which the adapter lists as having no
				// child rows.
				matches.add(adapter.getChild(g, c));
			}
		}
		return matches;
	}
	
	private static MatchvidSearch openSearch(MatchvidListActivity activity) {
		// The PopupMenu only supplies a Menu to fill; item 0 is taken as the search action.
		PopupMenu popup = new PopupMenu(activity, list(activity));
		activity.onCreateOptionsMenu(popup.getMenu());
		activity.onOptionsItemSelected(popup.getMenu().getItem(0));
		// Idling commits the fragment transaction, so the panel can be found by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		return (MatchvidSearch)activity.getSupportFragmentManager().findFragmentByTag("SearchFragment");
	}
	
	/**
	 * Spinner positions are given as enum ordinals, so they follow the enums' order.
	 */
	private void search(MatchvidListActivity activity, int p1Character, int p1Arcana) throws Exception {
		MatchvidSearch panel = openSearch(activity);
		((Spinner)panel.getView().findViewById(R.id.spinner_player_1_character)).setSelection(p1Character);
		((Spinner)panel.getView().findViewById(R.id.spinner_player_1_arcana)).setSelection(p1Arcana);
		// Lets the spinners' selection callbacks run before the search is sent.
		shadowOf(Looper.getMainLooper()).idle();
		panel.getView().findViewById(R.id.search_button).performClick();
		settle();
	}
	
	private static final List<String> LATEST = Arrays.asList("Friday Arena Night 41 - Top 8 x1",
			"Moonlit Cup Winners Side x3", "Casual Sets at the Lantern x1", "Ranked Replay Digest 7 x1",
			"Spring Regional Pools x3", "Arcana Exhibition Bouts x1");
	
	@Test
	public void startListsLatestMatchesByVideo() throws Exception {
		// With the server down the start lists nothing, and the app goes on.
		StandInServer.start(StandInServer.DATA).stop(0);
		// The first server stopped at once, so the proxy points at a closed port and the fetch
		// fails.
		MatchvidListActivity offline = Robolectric.buildActivity(MatchvidListActivity.class).setup().get();
		settle();
		assertEquals(0, adapter(offline).getGroupCount());
		MatchvidListActivity activity = start(StandInServer.DATA).get();
		assertEquals("Latest Videos", totals(activity));
		assertEquals(LATEST, groups(activity));
		// The time codes' forms: hours, minutes and seconds, parts missing, and none at all.
		int[] expected = {3723000, 83000, 580000, 1085000, 45000, 180000, 0, 432000, 900000, 7200000};
		List<MatchVidContent.MatchvidItem> matches = matches(activity);
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], matches.get(i).timecode);
		}
	}
	
	@Test
	public void tapOnHandsetStartsTheStandalonePlayer() throws Exception {
		MatchvidListActivity activity = start(StandInServer.DATA).get();
		ExpandableListView list = list(activity);
		// A one-match group shows its match inline, doesn't expand, and plays it when tapped.
		assertEquals(0, adapter(activity).getChildrenCount(0));
		// Flat position 0 is the first group, a one-match group.
		tap(list, 0);
		assertFalse(list.isGroupExpanded(0));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("Qm3xT8vLp2A", intent.getStringExtra("video_id"));
		assertEquals(3723000, intent.getIntExtra("start_time_millis", -1));
		// A group of several expands; its second match plays from its own time.
		tap(list, 1);
		assertTrue(list.isGroupExpanded(1));
		// With group 1 expanded, flat 2 and 3 are its first and second matches; the second is the
		// third match overall, matching expected[2] = 580000.
		tap(list, 3);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("Hs7Kd2Wq9Zb", intent.getStringExtra("video_id"));
		assertEquals(580000, intent.getIntExtra("start_time_millis", -1));
	}
	
	@Test
	public void searchListsOnlyMatchingRows() throws Exception {
		MatchvidListActivity activity = start(StandInServer.DATA).get();
		search(activity, MatchVidContent.Character.CATHERINE.ordinal(), 0);
		assertEquals("Found 3 results", totals(activity));
		assertEquals(Arrays.asList("Moonlit Cup Winners Side x2", "Weekly Lantern 12 x1"), groups(activity));
		for (MatchVidContent.MatchvidItem match : matches(activity)) {
			assertEquals(MatchVidContent.Character.CATHERINE, match.p1Char);
		}
		// On a handset the panel closes once the search is sent.
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("SearchFragment"));
	}
	
	@Test
	public void searchPreviewsFollowTheSpinners() throws Exception {
		MatchvidListActivity activity = start(StandInServer.DATA).get();
		MatchvidSearch panel = openSearch(activity);
		((Spinner)panel.getView().findViewById(R.id.spinner_player_2_arcana)).setSelection(MatchVidContent.Arcana.THUNDER.ordinal());
		// The preview follows the spinner only after its selection callback runs on the looper.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView preview = (ImageView)panel.getView().findViewById(R.id.player_two_arcana);
		assertEquals(R.drawable.arcana_bar_lightning_r, shadowOf(preview.getDrawable()).getCreatedFromResId());
	}
	
	@Test
	public void searchMatchingNothingListsNoRows() throws Exception {
		MatchvidListActivity activity = start(StandInServer.DATA).get();
		// No row has this arcana, so the answer carries counts of 0 and the list empties.
		search(activity, 0, MatchVidContent.Arcana.TYR.ordinal());
		assertEquals("Found 0 results", totals(activity));
		assertEquals(0, adapter(activity).getGroupCount());
	}
	
	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		MatchvidListActivity activity = start(StandInServer.DATA).get();
		search(activity, 0, 0);
		assertEquals("Found 21 results", totals(activity));
		// 21 rows exceed one page of 10, so only the first page is listed.
		assertEquals(10, matches(activity).size());
		ExpandableListView list = list(activity);
		// A real upward drag: the list loads more only while the scroll state isn't idle, which a
		// programmatic scroll would not provide.
		drag(list, 100, list.getHeight() - 10, 100, 10);
		settle();
		// Page two adds 10 more; with 21 rows, one row is still left for a third page.
		assertEquals(20, matches(activity).size());
		assertEquals("Weekly Lantern 12 x2", groups(activity).get(6));
	}
	
	@Test
	public void swipeRemovesAMatchThenAGroup() throws Exception {
		MatchvidListActivity activity = start(StandInServer.DATA).get();
		ExpandableListView list = list(activity);
		// Expands Moonlit Cup, so flat position 2 becomes its first match.
		tap(list, 1);
		swipe(list, 2);
		assertEquals("Moonlit Cup Winners Side x2", groups(activity).get(1));
		// Flat 0 is the one-match group, so the whole group goes and Moonlit Cup moves up to index
		// 0.
		swipe(list, 0);
		assertEquals(LATEST.size() - 1, adapter(activity).getGroupCount());
		assertEquals("Moonlit Cup Winners Side x2", groups(activity).get(0));
	}
	
	@Test
	public void backClosesTheSearchPanelAndSearchOpensANewOne() throws Exception {
		MatchvidListActivity activity = start(StandInServer.DATA).get();
		MatchvidSearch first = openSearch(activity);
		assertNotNull(first);
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("SearchFragment"));
		MatchvidSearch second = openSearch(activity);
		assertNotNull(second);
		// A new instance shows that back removed the panel instead of hiding it for reuse.
		assertNotSame(first, second);
	}
	
	@Test
	public void recreateKeepsTheResultsWithoutANewSearch() throws Exception {
		ActivityController<MatchvidListActivity> controller = start(StandInServer.DATA);
		search(controller.get(), MatchVidContent.Character.CATHERINE.ordinal(), 0);
		Dialog lastSearch = ShadowDialog.getLatestDialog();
		controller.recreate();
		settle();
		// The same latest dialog means recreating showed no new one, so no new search was sent.
		assertSame(lastSearch, ShadowDialog.getLatestDialog());
		assertEquals("Found 3 results", totals(controller.get()));
		// The search's 3 results in 2 groups survive the recreation.
		assertEquals(2, adapter(controller.get()).getGroupCount());
	}
	
	@Test
	@Config(qualifiers = "w1024dp-h768dp")
	public void twoPaneTapPlaysInTheEmbeddedPlayer() throws Exception {
		MatchvidListActivity activity = start(StandInServer.DATA).get();
		// Flat 2 is the third group, one match at 45000 ms, which is expected[4].
		tap(list(activity), 2);
		settle();
		TextView player = (TextView)activity.getSupportFragmentManager().findFragmentById(R.id.youtube_fragment).getView();
		assertEquals("Playing Lp0Rt5Yn4Ce from 45000 ms", player.getText().toString());
		assertEquals("Casual Sets at the Lantern", activity.getTitle().toString());
		// In two panes a tap plays in place and starts no standalone player.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
	
	@Test
	public void detailActivityCuesTheVideoFromItsIntent() throws Exception {
		server = StandInServer.start(StandInServer.DATA);
		// The activity takes the id from "url" and the start from "timecode"; it cues the video
		// and doesn't play it.
		Intent intent = new Intent().putExtra("url", "Bn5Vc0Xz2Hk").putExtra("timecode", 770000);
		MatchvidDetailActivity activity = Robolectric.buildActivity(MatchvidDetailActivity.class, intent).setup().get();
		settle();
		TextView player = (TextView)activity.getSupportFragmentManager().findFragmentById(R.id.youtube_fragment).getView();
		assertEquals("Cued Bn5Vc0Xz2Hk at 770000 ms", player.getText().toString());
		assertEquals("Autumn Majors Grand Finals", activity.getTitle().toString());
	}
	
	@Test
	public void groupsFollowAdjacentRowsAndUnknownTitlesShowAnError() throws Exception {
		// Nine rows, fewer than the ten the default listing takes as its total, so it asks for no
		// next page: group 1 comes back after group 2.
		int[] groups = {1, 1, 2, 1, 1, 1, 1, 1, 1};
		StringBuilder rows = new StringBuilder();
		for (int group : groups) {
			rows.append(rows.length() == 0 ? "" : ",").append("{\"p1_name_en\":\"A\",\"p1_name_jp\":\"\",")
					.append("\"p2_name_en\":\"B\",\"p2_name_jp\":\"\",\"time\":\"1s\",\"p1_character\":\"Heart\",")
					.append("\"p2_character\":\"Saki\",\"p1_arcana\":\"love\",\"p2_arcana\":\"TIME\",\"group\":").append(group)
					.append(",\"video\":\"watch?v=").append(group == 1 ? "known" : "other").append("\"}");
		}
		File data = File.createTempFile("matches", ".json");
		data.deleteOnExit();
		FileWriter out = new FileWriter(data);
		// The characters map is empty, so character names pass through unchanged.
		out.write("{\"characters\":{},\"titles\":{\"known\":\"Known\"},\"matches\":[" + rows + "]}");
		out.close();
		MatchvidListActivity activity = start(data).get();
		assertEquals(Arrays.asList("Known x2", "No Title - Network Error x1", "Known x6"), groups(activity));
	}
}
