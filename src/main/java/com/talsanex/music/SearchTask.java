/*
 * Runs the track search off the UI thread, then returns to the UI thread to turn the found titles
 * into a cursor for the search view's suggestion adapter. The results and the cursor are stored in
 * the activity's fields. The adapter is built on first use and reused for every later query.
 */
package com.talsanex.music;

import android.database.MatrixCursor;

import java.util.ArrayList;

import unnamed.SearchHelper;
import unnamed.StringUtils;
import unnamed.Track;
import unnamed.TrackApiClient;

/**
 * Looks the typed text up in the background, then shows the track titles found as suggestions
 * under the search box.
 */
class SearchTask implements Runnable {
    final MainActivity activity;
    final String query;

    SearchTask(MainActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void run() {
        final ArrayList<String> titles = new ArrayList<String>();
        // A blocking network call, which is why this runs as a Runnable off the UI thread. A null
        // result is treated the same as no matches.
        ArrayList<Track> tracks = TrackApiClient.searchTracks("", StringUtils.encodeQuery(query),
            0, 10, 1);
        if (tracks != null) {
            for (Track track : tracks) {
                titles.add(track.getTitle());
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The lookup can finish after the screen has closed or before the search view
                // exists, and then the results are dropped.
                if (activity.searchView == null || activity.isFinishing()) {
                    return;
                }
                activity.suggestions = titles;
                // CursorAdapter needs an "_id" column, which is filled here with each row's
                // position in the list.
                activity.suggestionColumns = new String[] {"_id", SearchHelper.COLUMN_TEXT};
                activity.resultCursor = new MatrixCursor(activity.suggestionColumns);
                for (int i = 0; i < titles.size(); i++) {
                    activity.suggestionRow = new Object[] {i, titles.get(i)};
                    activity.resultCursor.addRow(activity.suggestionRow);
                }
                if (activity.searchHelper == null) {
                    activity.searchHelper = new SearchHelper(activity);
                    activity.searchView.setSuggestionsAdapter(activity.searchHelper);
                }
                activity.searchHelper.changeCursor(activity.resultCursor);
            }
        });
    }
}
