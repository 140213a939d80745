package com.lannolin.db;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/**
 * An activity that plays a single match video in an embedded YouTube player.
 * The video id and start time are read from the "url" and "timecode" extras
 * of the starting intent.
 */
public class MatchvidDetailActivity extends ActionBarActivity implements YouTubePlayer.OnInitializedListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matchvid_detail);
		
		YouTubePlayerSupportFragment youTubePlayerFragment =
                (YouTubePlayerSupportFragment)
                getSupportFragmentManager().findFragmentById(R.id.youtube_fragment);
		// The player is only usable once onInitializationSuccess runs, so cueing happens there
		// rather than here.
		youTubePlayerFragment.initialize(MatchvidListActivity.DEVELOPER_KEY, this);
	}
	
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {
		
	}
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		Bundle arguments = getIntent().getExtras();
		// The "url" extra is used as a YouTube video id and "timecode" as the start offset in
		// milliseconds; both extras must be present or getExtras() may return null here.
		player.cueVideo(arguments.getString("url"), arguments.getInt("timecode"));
        new YouTubeTitleTask(this).execute(arguments.getString("url"));
	}
}
