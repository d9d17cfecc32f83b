package unnamed;

import android.content.Context;

/**
 * The cache is always cleared; downloads only when withDownloads is true.
 */
class ClearCacheIfAction implements Action {
    final SessionManager store;
    final Context context;
    final boolean withDownloads;

    ClearCacheIfAction(final SessionManager store, final Context context, final boolean withDownloads) {
        this.store = store;
        this.context = context;
        this.withDownloads = withDownloads;
    }

    @Override
    public void run() {
        store.clearCache(context);
        if (withDownloads) {
            store.clearDownloads(context);
        }
    }
}
