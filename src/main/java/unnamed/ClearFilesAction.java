package unnamed;

import com.talsanex.music.DBFragmentActivity;

/**
 * Clears stored files using the activity as the Context.
 */
class ClearFilesAction implements Action {
    final SessionManager store;
    final DBFragmentActivity activity;

    ClearFilesAction(final SessionManager store, final DBFragmentActivity activity) {
        this.store = store;
        this.activity = activity;
    }

    @Override
    public void run() {
        store.clearFiles(activity);
    }
}
