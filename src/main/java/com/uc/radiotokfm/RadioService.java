/*
 * Streams the address in ActivityPlayer.URLSTREAM through an ExoPlayer and keeps the service in
 * the foreground with a media notification. onCreate calls prepare, which builds the player, its
 * notification manager and a listener that turns playback states into broadcasts for
 * RadioUpdateReceiver. Clients get the instance through LocalBinder and control it with play and
 * stop: stop only halts the current player, while play releases it and runs prepare again. The
 * tocando flag is written both by the listener and by estadoPlay, and isTocando refreshes it
 * before returning it.
 */
package com.uc.radiotokfm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class RadioService extends Service{
    private SimpleExoPlayer player;
    private PlayerNotificationManager playerNotificationManager;
    /**
     * Set true only in the READY state with playWhenReady on, and false only in IDLE; buffering,
     * ended and error leave the last value.
     */
    private boolean tocando;
    public final IBinder rIBinder = new LocalBinder();
    private String channelId = "RadioPlayer";
    /**
     * Used both as the id of the player notification and as the startForeground id, so the
     * foreground notification is the player notification itself.
     */
    private int idNotificacao = 12221;

    @Override
    public void onCreate(){
        // Sent before the player exists, so the receiver shows a connecting status until the first
        // real player state arrives.
        sendBroadcast(new Intent(RadioUpdateReceiver.CONNECTING));
        prepare();
        super.onCreate();
    }

    /**
     * Creates a new player, notification manager and listener on every call and overwrites the
     * fields. play calls it again only after detaching and releasing the old player.
     */
    private void prepare()
    {
        Uri uri = Uri.parse(ActivityPlayer.URLSTREAM);
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector());
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));
        ExtractorMediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        player.prepare(mediaSource);
        // Playback starts by itself as soon as enough of the stream is buffered.
        player.setPlayWhenReady(true);

        playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(this, channelId,R.string.app_name, idNotificacao,
                new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(Player player) {
                        return getString(R.string.app_name);
                    }

                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        sendBroadcast(new Intent(RadioUpdateReceiver.STOP));
                        Intent intent = new Intent(RadioService.this, ActivityPlayer.class);
                        // Tapping the notification opens ActivityPlayer; request code 0 with
                        // FLAG_UPDATE_CURRENT reuses a single PendingIntent rather than piling up
                        // new ones.
                        return PendingIntent.getActivity(RadioService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    @Override
                    public String getCurrentContentText(Player player) {
                        return ActivityPlayer.MSGROLANDO;
                    }

                    @Override
                    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
                        // The icon is returned directly, so the callback is never used; the cast
                        // throws ClassCastException unless R.drawable.logo is a bitmap drawable.
                        Drawable drawable = getResources().getDrawable(R.drawable.logo);
                        return ((BitmapDrawable) drawable).getBitmap();
                    }
                });

        playerNotificationManager.setNotificationListener(new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationStarted(int notificationId, Notification notification) {
                // Promoting the service with the posted notification keeps it from being killed
                // while the stream plays.
                startForeground(idNotificacao, notification);
            }

            @Override
            public void onNotificationCancelled(int notificationId) {
                // Once the notification is gone, the service has nothing left to show and stops
                // itself.
                stopSelf();
            }
        });

        // An ongoing notification cannot be swiped away by the user.
        playerNotificationManager.setOngoing(true);
        playerNotificationManager.setPlayer(player);

        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onLoadingChanged(boolean b) {

            }

            @Override
            public void onPositionDiscontinuity(int i) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object o, int i) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean b) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case ExoPlayer.STATE_IDLE:
                        // IDLE is reached after stop() or after an error, so both paths report
                        // STOP and clear tocando.
                        sendBroadcast(new Intent(RadioUpdateReceiver.STOP));
                        tocando = false;
                        break;
                    case ExoPlayer.STATE_BUFFERING:
                        sendBroadcast(new Intent(RadioUpdateReceiver.BUFFERING));
                        break;
                    case ExoPlayer.STATE_READY:
                        // READY with playWhenReady off means loaded but held, so no PLAYING
                        // broadcast is sent and tocando keeps its value.
                        if (playWhenReady) {
                            sendBroadcast(new Intent(RadioUpdateReceiver.PLAYING));
                            player.setPlayWhenReady(true);
                            tocando = true;
                        }
                        break;
                    case ExoPlayer.STATE_ENDED:
                        break;
                }
            }

            @Override
            public void onRepeatModeChanged(int i) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                // Errors are only reported; tocando and the player are left as they are.
                sendBroadcast(new Intent(RadioUpdateReceiver.ERROR));
            }
        });
    }

    /**
     * Builds a channel with no sound, vibration or lights that stays visible on the lock screen.
     * Channels exist only from API 26, so older versions skip this.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, "RadioPlayer", importance);
            channel.setDescription("playerRadio");
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null,null);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return rIBinder;
    }

    /**
     * Lets clients in the same process call play, stop and isTocando directly on the service.
     */
    public class LocalBinder extends Binder{
        RadioService getService(){
            return RadioService.this;
        }
    }

    @Override
    public void onDestroy(){
        // Order matters: stop playback, detach the notification manager from the player, then
        // release it. Nulling the field makes estadoPlay skip its checks afterwards.
        stop();
        playerNotificationManager.setPlayer(null);
        player.release();
        player = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        // START_STICKY has the system recreate the service after killing it, and onCreate then
        // starts the stream again.
        return START_STICKY;
    }

    /**
     * stop() leaves the player idle, so resuming needs a full rebuild. The check makes a call
     * while playWhenReady is already on do nothing.
     */
    public void play(){
        if(!player.getPlayWhenReady()) {
            playerNotificationManager.setPlayer(null);
            player.release();
            prepare();
        }
    }

    public void stop(){
        player.stop();
        // player.stop() moves the player to IDLE, so the listener sends STOP and clears tocando.
        player.setPlayWhenReady(false);
    }

    /**
     * Polls the current player state and updates tocando the same way the listener does, but sends
     * no broadcasts.
     */
    public void estadoPlay(){
        if (player != null) {
            switch (player.getPlaybackState()) {
                case ExoPlayer.STATE_IDLE:
                    tocando = false;
                    break;
                case ExoPlayer.STATE_BUFFERING:
                    break;
                case ExoPlayer.STATE_READY:
                    if (player.getPlayWhenReady()) {
                        player.setPlayWhenReady(true);
                        tocando = true;
                    }
                    break;
                case ExoPlayer.STATE_ENDED:
                    break;
            }
        }
    }

    public boolean isTocando(){
        // Refreshes the flag first, so the answer follows the live player state rather than only
        // the last callback.
        estadoPlay();
        return tocando;
    }
}
