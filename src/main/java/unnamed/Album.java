/*
 * Read-only holder for an album's id, title, username, release date and tracks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class Album {
    private String id;
    private String title;
    private String username;
    private Date releaseDate;
    private ArrayList<Track> tracks;

    public String getTitle() {
        return title;
    }

    public String getUsername() {
        return username;
    }

    public ArrayList<Track> getTracks() {
        return tracks;
    }

    public String getId() {
        return id;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    /**
     * The list is emptied before the reference is dropped, so a caller still holding it from
     * getTracks sees it empty; a second call does nothing.
     */
    public void clearTracks() {
        if (tracks != null) {
            tracks.clear();
            tracks = null;
        }
    }
}
