/*
 * Runnable that shows a toast on the activity confirming that a track was added to a playlist.
 */
package unnamed;

import com.talsanex.music.DBFragmentActivity;
import com.talsanex.music.R;

class ShowAddPlaylistToast implements Runnable {
    final SessionManager store;
    final Track track;
    final Playlist playlist;
    final DBFragmentActivity activity;

    ShowAddPlaylistToast(final SessionManager store, final DBFragmentActivity activity, final Track track, final Playlist playlist) {
        this.store = store;
        this.activity = activity;
        this.track = track;
        this.playlist = playlist;
    }

    @Override
    public void run() {
        // The string resource is filled by String.format, with the track title as its first
        // argument and the playlist name as its second.
        final String message = String.format(activity.getString(R.string.info_add_playlist), track.getTitle(), playlist.getName());
        activity.showToast(message);
    }
}
