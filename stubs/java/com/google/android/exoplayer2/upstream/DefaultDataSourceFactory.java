/* Stand-in for ExoPlayer 2's DefaultDataSourceFactory, which no registry here serves: opens an address with the app's User-Agent. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DefaultDataSourceFactory {
	private final String userAgent;

	/**
	 * Context ignored here; ExoPlayer uses it for content URIs.
	 */
	public DefaultDataSourceFactory(Context context, String userAgent) {
		this.userAgent = userAgent;
	}

	public InputStream open(Uri uri) throws IOException {
		URLConnection connection = new URL(uri.toString()).openConnection();
		connection.setRequestProperty("User-Agent", userAgent);
		return connection.getInputStream();
	}
}
