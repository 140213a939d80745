// Stand-in for the YouTube Android Player API's YouTubePlayer, which is served by no registry and
// whose real player is a service of the YouTube app on a device: only the members the app calls.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	/** Readies the video at the given start time without playing it. */
	void cueVideo(String videoId, int timeMillis);

	/** Plays the video from the given start time. */
	void loadVideo(String videoId, int timeMillis);

	/** What hands out players: YouTubePlayerSupportFragment here. */
	interface Provider {
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}
}
