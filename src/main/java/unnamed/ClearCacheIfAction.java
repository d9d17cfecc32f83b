package unnamed;

import android.content.Context;

/**
 * The playlists are always saved; their tracks only when withTracks is true.
 */
class ClearCacheIfAction implements Action {
    final SessionManager store;
    final Context context;
    final boolean withTracks;

    ClearCacheIfAction(final SessionManager store, final Context context, final boolean withTracks) {
        this.store = store;
        this.context = context;
        this.withTracks = withTracks;
    }

    @Override
    public void run() {
        store.savePlaylists(context);
        if (withTracks) {
            store.savePlaylistTracks(context);
        }
    }
}
