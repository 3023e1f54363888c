/* Stand-in for ExoPlayer 2's Timeline, which no registry here serves: a type the app names, with nothing it calls. */
package com.google.android.exoplayer2;

public class Timeline {
}
