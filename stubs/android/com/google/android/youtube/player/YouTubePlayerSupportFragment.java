// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment. It plays nothing:
// its player keeps what it was last asked to cue or load, and the fragment's view shows that.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

	private TextView screen;
	private String shown = "No video";

	/**
	 * Succeeds at once here; the real fragment answers later, via the service.
	 */
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		listener.onInitializationSuccess(this, new YouTubePlayer() {
			@Override
			public void cueVideo(String videoId, int timeMillis) {
				show(String.format("Cued %s at %d ms", videoId, timeMillis));
			}

			@Override
			public void loadVideo(String videoId, int timeMillis) {
				show(String.format("Playing %s from %d ms", videoId, timeMillis));
			}
		}, false);
	}

	private void show(String text) {
		shown = text;
		if (screen != null) {
			screen.setText(shown);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		screen = new TextView(getActivity());
		screen.setText(shown);
		return screen;
	}
}
