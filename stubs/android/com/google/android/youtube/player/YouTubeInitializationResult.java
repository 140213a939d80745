// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: the type that
// OnInitializedListener.onInitializationFailure names. The stand-in player never fails.
package com.google.android.youtube.player;

/**
 * Empty here; the real type is an enum of failure reasons.
 */
public final class YouTubeInitializationResult {
}
