/*
 * A process-wide singleton that holds the queue, the current track with its index, and the
 * MediaPlayer the service registers. Every public method is synchronized on the instance. Tracks
 * are matched by getId rather than by object identity, both when the queue is replaced and when a
 * track is added or made current. moveTo always sets the index and the track together.
 */
package unnamed;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.Random;

/**
 * The play queue, its current track and the service's MediaPlayer.
 */
public class MusicPlayerManager {
    private static final MusicPlayerManager INSTANCE = new MusicPlayerManager();
    private final Random random = new Random();
    private ArrayList<Track> playList;
    private Track currentTrack;
    /**
     * -1 means no position in the queue. currentTrack can still be set in that state, after a
     * queue replacement that does not contain it.
     */
    private int currentIndex = -1;
    private MediaPlayer mediaPlayer;

    public static MusicPlayerManager getInstance() {
        return INSTANCE;
    }

    public synchronized ArrayList<Track> getPlayList() {
        return playList;
    }

    /**
     * Replaces the queue. The current track stays current, at its place in the new queue.
     */
    public synchronized void setPlayQueue(ArrayList<Track> tracks) {
        playList = tracks;
        // For example, with track id 42 current and a new queue holding it at position 3, the
        // index becomes 3. If the new queue lacks it, the index becomes -1.
        currentIndex = currentTrack == null ? -1 : indexOf(currentTrack);
    }

    /**
     * Returns false when the track is queued already.
     */
    public synchronized boolean addToPlayList(Track track) {
        if (playList == null) {
            playList = new ArrayList<Track>();
        }
        if (indexOf(track) >= 0) {
            // Duplicates are found by id, so a different Track object with the same id is also
            // refused.
            return false;
        }
        playList.add(track);
        return true;
    }

    public synchronized Track getCurrentTrack() {
        return currentTrack;
    }

    public synchronized int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Makes a queued track current; returns false for a track that is not in the queue.
     */
    public synchronized boolean setCurrentTrack(Track track) {
        int index = indexOf(track);
        if (index < 0) {
            return false;
        }
        currentIndex = index;
        currentTrack = playList.get(index);
        return true;
    }

    /**
     * Moves to the track after the current one and returns it: a random other one under shuffle,
     * else the next one, after the last the first one when wrap is set and none otherwise.
     */
    public synchronized Track next(boolean shuffle, boolean wrap) {
        if (playList == null || playList.isEmpty()) {
            return null;
        }
        int size = playList.size();
        int index = currentIndex + 1;
        if (shuffle && size > 1) {
            // Adds 1 plus a random number of steps below size-1 to the current index, modulo size,
            // so the current track is never picked. With size 5 and index 2, the result is 3, 4, 0
            // or 1.
            index = (currentIndex + 1 + random.nextInt(size - 1)) % size;
        } else if (index >= size) {
            if (!wrap) {
                return null;
            }
            index = 0;
        }
        return moveTo(index);
    }

    /**
     * Moves to the track before the current one, from the first one to the last.
     */
    public synchronized Track previous() {
        if (playList == null || playList.isEmpty()) {
            return null;
        }
        // An index of -1, meaning no current track, also goes to the last track.
        return moveTo(currentIndex <= 0 ? playList.size() - 1 : currentIndex - 1);
    }

    public synchronized MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public synchronized void setMediaPlayer(MediaPlayer player) {
        mediaPlayer = player;
    }

    /**
     * The service has stopped and released its player.
     */
    public synchronized void onStop() {
        // Only the player reference is cleared; the queue and the current track stay.
        mediaPlayer = null;
    }

    public synchronized void release() {
        playList = null;
        currentTrack = null;
        currentIndex = -1;
        mediaPlayer = null;
    }

    /**
     * Callers have already checked that the queue is non-empty and that the index is in range.
     */
    private Track moveTo(int index) {
        currentIndex = index;
        currentTrack = playList.get(index);
        return currentTrack;
    }

    private int indexOf(Track track) {
        if (playList != null && track != null) {
            for (int i = 0; i < playList.size(); i++) {
                if (playList.get(i).getId() == track.getId()) {
                    return i;
                }
            }
        }
        return -1;
    }
}
