package unnamed;

import android.content.Context;

/**
 * Clears only the session cache for the given context; downloads are kept.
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
        store.clearCache(context);
    }
}
