package unnamed;

import android.content.Context;

/**
 * Runnable-style action that only clears the session cache for the given context; downloads are
 * kept.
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
        store.clearCache(context);
    }
}
