/*
 * Background service that owns the one MediaPlayer in use. onStartCommand turns each incoming
 * action into a play, pause, resume, skip, stop, or a repeat or shuffle change. play builds and
 * prepares a new player and stores it in MusicPlayerManager, and the player's callbacks start
 * playback, move on at the end and clean up on error. Every state change goes out through send as
 * an app-only broadcast, and progressUpdater reports the position once a second while sound plays.
 */
package com.talsanex.music;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;

import unnamed.EqualizerUtils;
import unnamed.MusicPlayerManager;
import unnamed.StringUtils;
import unnamed.Track;

/**
 * Plays the play queue of MusicPlayerManager. It takes the actions DBFragmentActivity sends and
 * tells what happens in the broadcast PlayerBroadcastReceiver reads.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private final Handler handler = new Handler();
    private MediaPlayer player;
    private boolean repeat;
    private boolean shuffle;
    /**
     * Reposts itself every 1000 ms until stopPlayer removes it, sending the position only while
     * playing.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                send(".action.UPDATE_POS", player.getCurrentPosition());
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Read once at start; later changes arrive as REPEAT and SHUFFLE actions.
        repeat = EqualizerUtils.isRepeatOn(this);
        shuffle = EqualizerUtils.isShuffleOn(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Actions arrive with the package name in front; cutting its length off leaves the part
        // compared below. A null intent or action gives an empty string that matches no branch.
        String action = intent == null || intent.getAction() == null ? ""
            : intent.getAction().substring(getPackageName().length());
        MusicPlayerManager manager = MusicPlayerManager.getInstance();
        if (action.equals(".action.PLAY")) {
            play(manager.getCurrentTrack());
        } else if (action.equals(".action.TOGGLE_PLAYBACK")) {
            // With no player yet, the current track is started from the beginning.
            if (player == null) {
                play(manager.getCurrentTrack());
            } else if (player.isPlaying()) {
                player.pause();
                send(".action.PAUSE", -1);
            } else {
                player.start();
                send(".action.PLAY", -1);
            }
        } else if (action.equals(".action.NEXT")) {
            // The NEXT button passes true as the second argument, where the end of a track passes
            // false.
            changeTrack(manager.next(shuffle, true));
        } else if (action.equals(".action.PREVIOUS")) {
            changeTrack(manager.previous());
        } else if (action.equals(".action.STOP")) {
            stopPlayer();
            send(".action.STOP", -1);
            stopSelf();
        } else if (action.equals(".action.REPEAT")) {
            repeat = intent.getBooleanExtra("value", false);
        } else if (action.equals(".action.SHUFFLE")) {
            shuffle = intent.getBooleanExtra("value", false);
        }
        return START_NOT_STICKY;
    }

    private void changeTrack(Track track) {
        if (track != null) {
            send(".action.NEXT", -1);
            play(track);
        }
    }

    /**
     * Plays the downloaded file of the track, or else its stream.
     */
    private void play(Track track) {
        if (track == null) {
            return;
        }
        // Releasing the old player first keeps at most one MediaPlayer alive.
        stopPlayer();
        send(".action.LOADING", -1);
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // Stored so MusicPlayerActivity and EqualizerActivity, which read getMediaPlayer, act on
        // this player.
        MusicPlayerManager.getInstance().setMediaPlayer(player);
        try {
            // With an empty file path, the track's URL is streamed instead.
            player.setDataSource(StringUtils.isEmpty(track.getFilePath()) ? track.getUrl()
                : track.getFilePath());
            player.prepareAsync();
        } catch (Exception e) {
            // A failing data source takes the same path as a player error: release and an ERROR
            // broadcast.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        send(".action.DIMISS_LOADING", -1);
        EqualizerUtils.apply(this, mp.getAudioSessionId());
        mp.start();
        send(".action.PLAY", -1);
        // Removing before posting keeps a single update loop, so a second prepare does not double
        // the rate.
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    /**
     * At the end of a track: the same one again under repeat, else the next (a random one under
     * shuffle); after the last one the queue is done.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        MusicPlayerManager manager = MusicPlayerManager.getInstance();
        if (repeat) {
            play(manager.getCurrentTrack());
            return;
        }
        Track next = manager.next(shuffle, false);
        if (next == null) {
            // With no next track the player is left as it is, and listeners only get
            // UPDATE_STATUS.
            send(".action.UPDATE_STATUS", -1);
        } else {
            changeTrack(next);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPlayer();
        send(".action.ERROR", -1);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    private void stopPlayer() {
        handler.removeCallbacks(progressUpdater);
        if (player != null) {
            player.release();
            player = null;
            MusicPlayerManager.getInstance().setMediaPlayer(null);
        }
    }

    private void send(String event, int value) {
        // setPackage limits delivery to this app. The event travels in the action extra with the
        // package name in front, and value is -1 for every event but UPDATE_POS.
        Intent intent = new Intent(getPackageName() + ".action.ACTION_BROADCAST_PLAYER")
            .setPackage(getPackageName()).putExtra("action", getPackageName() + event)
            .putExtra("value", value);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        stopPlayer();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
