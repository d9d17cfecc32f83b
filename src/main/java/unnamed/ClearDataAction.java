package unnamed;

import android.content.Context;

/**
 * Saves only the playlists, for the given context.
 */
class ClearDataAction implements Action {
    final SessionManager store;
    final Context context;

    ClearDataAction(final SessionManager store, final Context context) {
        this.store = store;
        this.context = context;
    }

    @Override
    public void run() {
        store.savePlaylists(context);
    }
}
