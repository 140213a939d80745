package com.lannolin.db;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * The detail pane of the two-pane layout: it keeps the embedded player that
 * {@link MatchvidListActivity} initializes for it and plays the selected matches in it.
 */
public class MatchvidDetailFragment extends Fragment implements YouTubePlayer.OnInitializedListener {
	
	/**
	 * Null until onInitializationSuccess runs, and it stays null after a failed initialization.
	 */
	private YouTubePlayer player;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
		// A bare view: the fragment shows nothing itself and only keeps the player it is handed.
		return new View(getActivity());
	}
	
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		this.player = player;
	}
	
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult result) {
		
	}
	
	/**
	 * Plays the video with the given id from the given offset in milliseconds.
	 */
	public void play(String videoId, int timecode) {
		// Throws NullPointerException if called before the player has been handed over.
		player.loadVideo(videoId, timecode);
	}
}
