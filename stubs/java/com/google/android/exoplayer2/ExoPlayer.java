/* Stand-in for ExoPlayer 2's ExoPlayer, which no registry here serves: the app names its states and listener through it. */
package com.google.android.exoplayer2;

public interface ExoPlayer extends Player {
}
