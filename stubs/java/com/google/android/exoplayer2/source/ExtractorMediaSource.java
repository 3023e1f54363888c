/* Stand-in for ExoPlayer 2's ExtractorMediaSource, which no registry here serves: the stream's address and how to open it. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.io.InputStream;

public class ExtractorMediaSource {
	private final Uri uri;
	private final DefaultDataSourceFactory dataSourceFactory;

	private ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory) {
		this.uri = uri;
		this.dataSourceFactory = dataSourceFactory;
	}

	/**
	 * ExoPlayer's ExtractorMediaSource has no open method. Here the player's prepare reads this
	 * plain stream through the factory.
	 */
	public InputStream open() throws IOException {
		return dataSourceFactory.open(uri);
	}

	public static class Factory {
		private final DefaultDataSourceFactory dataSourceFactory;

		public Factory(DefaultDataSourceFactory dataSourceFactory) {
			this.dataSourceFactory = dataSourceFactory;
		}

		public ExtractorMediaSource createMediaSource(Uri uri) {
			return new ExtractorMediaSource(uri, dataSourceFactory);
		}
	}
}
