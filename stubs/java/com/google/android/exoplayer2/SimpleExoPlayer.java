/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer, which no registry here serves. Decoding and sound are a
 * device's work and are not rebuilt: prepare opens the source and reads its first bytes, then the player
 * is ready; when the source can't be opened it goes idle and reports the error. Listeners are called on
 * the main looper, in the order they were added.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<EventListener> listeners = new ArrayList<>();
	private int state = STATE_IDLE;
	private boolean playWhenReady;

	public void prepare(final ExtractorMediaSource source) {
		setState(STATE_BUFFERING, null);
		new Thread() {
			@Override
			public void run() {
				ExoPlaybackException error = null;
				try {
					InputStream in = source.open();
					in.read();
					in.close();
				} catch (IOException e) {
					error = new ExoPlaybackException(e);
				}
				final ExoPlaybackException result = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (state == STATE_BUFFERING)
							setState(result == null ? STATE_READY : STATE_IDLE, result);
					}
				});
			}
		}.start();
	}

	private void setState(final int newState, final ExoPlaybackException error) {
		if (state == newState)
			return;
		state = newState;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (EventListener listener : listeners)
					listener.onPlayerStateChanged(playWhenReady, newState);
				if (error != null)
					for (EventListener listener : listeners)
						listener.onPlayerError(error);
			}
		});
	}

	@Override
	public void addListener(EventListener listener) {
		listeners.add(listener);
	}

	@Override
	public void setPlayWhenReady(boolean playWhenReady) {
		this.playWhenReady = playWhenReady;
	}

	@Override
	public boolean getPlayWhenReady() {
		return playWhenReady;
	}

	@Override
	public int getPlaybackState() {
		return state;
	}

	@Override
	public void stop() {
		setState(STATE_IDLE, null);
	}

	@Override
	public void release() {
		listeners.clear();
		state = STATE_IDLE;
	}
}
