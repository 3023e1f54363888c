/*
 * Stand-in for ExoPlayer 2's PlayerNotificationManager, which no registry here serves. It follows its
 * player: while the player is not idle it posts the notification the adapter describes, and when the
 * player goes idle or is taken away it cancels it, telling the listener of both.
 */
package com.google.android.exoplayer2.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.google.android.exoplayer2.Player;

public class PlayerNotificationManager {

	public interface MediaDescriptionAdapter {
		String getCurrentContentTitle(Player player);

		PendingIntent createCurrentContentIntent(Player player);

		String getCurrentContentText(Player player);

		Bitmap getCurrentLargeIcon(Player player, BitmapCallback callback);
	}

	public interface BitmapCallback {
	}

	public interface NotificationListener {
		void onNotificationStarted(int notificationId, Notification notification);

		void onNotificationCancelled(int notificationId);
	}

	private final Context context;
	private final String channelId;
	private final int notificationId;
	private final MediaDescriptionAdapter adapter;
	private NotificationListener listener;
	private boolean ongoing, posted;
	private Player player;

	private PlayerNotificationManager(Context context, String channelId, int notificationId, MediaDescriptionAdapter adapter) {
		this.context = context;
		this.channelId = channelId;
		this.notificationId = notificationId;
		this.adapter = adapter;
	}

	public static PlayerNotificationManager createWithNotificationChannel(Context context, String channelId, int channelName,
			int notificationId, MediaDescriptionAdapter adapter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			context.getSystemService(NotificationManager.class).createNotificationChannel(
					new NotificationChannel(channelId, context.getString(channelName), NotificationManager.IMPORTANCE_LOW));
		return new PlayerNotificationManager(context, channelId, notificationId, adapter);
	}

	public void setNotificationListener(NotificationListener listener) {
		this.listener = listener;
	}

	public void setOngoing(boolean ongoing) {
		this.ongoing = ongoing;
	}

	/**
	 * The library removes its listener from a previous player, but here a replaced player keeps
	 * its listener and can still trigger update.
	 */
	public void setPlayer(Player player) {
		this.player = player;
		if (player != null)
			player.addListener(new Player.EventListener() {
				@Override
				public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
					update();
				}
			});
		update();
	}

	private void update() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (player != null && player.getPlaybackState() != Player.STATE_IDLE) {
			Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? new Notification.Builder(context, channelId) : new Notification.Builder(context);
			// The small icon is the app's own icon and the large-icon callback is null. The
			// library defaults to its own small icon and adds playback actions.
			Notification notification = builder.setSmallIcon(context.getApplicationInfo().icon)
					.setContentTitle(adapter.getCurrentContentTitle(player))
					.setContentText(adapter.getCurrentContentText(player))
					.setLargeIcon(adapter.getCurrentLargeIcon(player, null))
					.setContentIntent(adapter.createCurrentContentIntent(player))
					.setOngoing(ongoing).build();
			manager.notify(notificationId, notification);
			if (!posted && listener != null)
				listener.onNotificationStarted(notificationId, notification);
			posted = true;
		} else if (posted) {
			manager.cancel(notificationId);
			posted = false;
			if (listener != null)
				listener.onNotificationCancelled(notificationId);
		}
	}
}
