package unnamed;

import android.content.Context;

/**
 * Clears the cache first, then downloads, both for the same context.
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
        store.clearCache(context);
        store.clearDownloads(context);
    }
}
