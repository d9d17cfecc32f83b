/*
 * Action that saves the downloaded-track list for a context, deletes the track's file when it has
 * a path, and then runs an optional follow-up action.
 */
package unnamed;

import android.content.Context;

import java.io.File;

class DeleteTrackFileAction implements Action {
    final SessionManager store;
    final Context context;
    final Track track;
    final Action callback;

    DeleteTrackFileAction(final SessionManager store, final Context context, final Track track, final Action callback) {
        this.store = store;
        this.context = context;
        this.track = track;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The downloaded tracks are saved before the track's own file is removed.
        store.saveDownloadedTracks(context);
        if (!StringUtils.isEmpty(track.getFilePath())) {
            try {
                File file = new File(track.getFilePath());
                // File.delete reports failure by returning false, which is ignored here.
                // Exceptions are only printed, so in both cases the callback below still runs.
                file.delete();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (callback != null) {
            callback.run();
        }
    }
}
