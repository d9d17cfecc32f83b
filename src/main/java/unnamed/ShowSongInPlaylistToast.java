/*
 * Runnable that shows, on the given activity, the toast for the fixed string resource
 * info_song_already_playlist.
 */
package unnamed;

import com.talsanex.music.DBFragmentActivity;
import com.talsanex.music.R;

class ShowSongInPlaylistToast implements Runnable {
    final SessionManager store;
    final DBFragmentActivity activity;

    ShowSongInPlaylistToast(final SessionManager store, final DBFragmentActivity activity) {
        this.store = store;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showToast(R.string.info_song_already_playlist);
    }
}
