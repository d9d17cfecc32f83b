package unnamed;

import android.content.Context;

/**
 * Saves the playlists first, then their tracks, both for the same context.
 */
class ClearAllCachesAction implements Action {
    final SessionManager store;
    final Context context;

    ClearAllCachesAction(final SessionManager store, final Context context) {
        this.store = store;
        this.context = context;
    }

    @Override
    public void run() {
        store.savePlaylists(context);
        store.savePlaylistTracks(context);
    }
}
