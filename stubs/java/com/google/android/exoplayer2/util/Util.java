/* Stand-in for ExoPlayer 2's Util, which no registry here serves: the User-Agent the player sends. */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public class Util {

	public static String getUserAgent(Context context, String applicationName) {
		// Lacks ExoPlayer's app and library versions.
		return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ") ExoPlayerLib";
	}
}
