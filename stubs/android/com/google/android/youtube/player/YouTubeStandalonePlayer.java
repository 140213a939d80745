// Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer: builds the intent for a
// standalone player, which on a device the YouTube app would answer.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public final class YouTubeStandalonePlayer {

	private YouTubeStandalonePlayer() {
	}

	public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
			int timeMillis, boolean autoplay, boolean lightboxMode) {
		return new Intent("com.google.android.youtube.player.action.PLAY")
				.putExtra("video_id", videoId)
				.putExtra("start_time_millis", timeMillis)
				.putExtra("autoplay", autoplay)
				.putExtra("lightbox_mode", lightboxMode);
	}
}
