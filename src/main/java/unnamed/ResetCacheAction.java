package unnamed;

import android.content.Context;

/**
 * Saves the playlists, then their tracks; same steps as ClearAllCachesAction.
 */
class ResetCacheAction implements Action {
    final SessionManager store;
    final Context context;

    ResetCacheAction(final SessionManager store, final Context context) {
        this.store = store;
        this.context = context;
    }

    @Override
    public void run() {
        store.savePlaylists(context);
        store.savePlaylistTracks(context);
    }
}
