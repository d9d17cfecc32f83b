package unnamed;

import android.content.Context;

/**
 * Clears the cache, then downloads; same steps as ClearAllCachesAction.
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
        store.clearCache(context);
        store.clearDownloads(context);
    }
}
