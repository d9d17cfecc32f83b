/*
 * One method per player event; only play state and progress carry data, as a flag and a position.
 */
package unnamed;

/**
 * The player events that PlayerBroadcastReceiver hands on.
 */
public interface PlayerCallback {
    void onPlayStateChanged(boolean isPlaying);

    void onPlayerReset();

    void onPlayerPrepared();

    void onPlayerIdle();

    void onPlaybackStopped();

    void onPlaybackProgress(int position);

    void onPlaybackCompleted();

    void onPlaybackPaused();
}
