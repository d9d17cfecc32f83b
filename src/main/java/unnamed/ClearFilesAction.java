package unnamed;

import com.talsanex.music.DBFragmentActivity;

/**
 * Saves the downloaded tracks, using the activity as the Context.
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
        store.saveDownloadedTracks(activity);
    }
}
