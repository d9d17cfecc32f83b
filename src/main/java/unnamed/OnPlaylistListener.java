/*
 * Playlist row events from PlaylistAdapter: row taps and menu button taps.
 */
package unnamed;

import android.view.View;

public interface OnPlaylistListener {
    void onShowMenu(View anchorView, Playlist playlist);

    void onPlaylistClick(Playlist playlist);
}
