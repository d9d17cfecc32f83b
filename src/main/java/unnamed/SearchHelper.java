/*
 * Suggestion adapter showing each cursor row's text column in the platform's one-line list item.
 */
package unnamed;

import android.content.Context;
import android.support.v4.widget.SimpleCursorAdapter;

/**
 * The list of suggestions under the search box: one line of text a row.
 */
public class SearchHelper extends SimpleCursorAdapter {
    public static final String COLUMN_TEXT = "text";

    /**
     * Starts with a null cursor and flags 0, so no observer is registered.
     */
    public SearchHelper(Context context) {
        super(context, android.R.layout.simple_list_item_1, null, new String[] {COLUMN_TEXT},
            new int[] {android.R.id.text1}, 0);
    }
}
