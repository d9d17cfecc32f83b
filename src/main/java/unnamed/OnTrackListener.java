/*
 * Track row events: a tap on the row or on its menu button.
 */
package unnamed;

import android.view.View;

public interface OnTrackListener {
    void onShowMenu(View anchorView, Track track);

    void onTrackClick(Track track);
}
