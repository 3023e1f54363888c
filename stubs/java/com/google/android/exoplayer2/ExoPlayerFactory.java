/* Stand-in for ExoPlayer 2's ExoPlayerFactory, which no registry here serves: makes the stand-in player. */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class ExoPlayerFactory {

	/**
	 * Both arguments are ignored, unlike ExoPlayer, which builds the player from them.
	 */
	public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
		return new SimpleExoPlayer();
	}
}
