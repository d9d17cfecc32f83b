package unnamed;

import android.content.Context;

/**
 * Runnable-style action that only saves the playlists, for the given context.
 */
class ContextCleanupAction implements Action {
    final SessionManager store;
    final Context context;

    ContextCleanupAction(final SessionManager store, final Context context) {
        this.store = store;
        this.context = context;
    }

    @Override
    public void run() {
        store.savePlaylists(context);
    }
}
