/* Stand-in for ExoPlayer 2's PlaybackParameters, which no registry here serves: a type the app names, with nothing it calls. */
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
