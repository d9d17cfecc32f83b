package unnamed;

import com.talsanex.music.DBFragmentActivity;

/**
 * Passes the activity as the Context for both saves, playlists first.
 */
class ClearActivityCacheAction implements Action {
    final SessionManager store;
    final DBFragmentActivity activity;

    ClearActivityCacheAction(final SessionManager store, final DBFragmentActivity activity) {
        this.store = store;
        this.activity = activity;
    }

    @Override
    public void run() {
        store.savePlaylists(activity);
        store.savePlaylistTracks(activity);
    }
}
