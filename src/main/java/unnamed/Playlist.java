/*
 * Plain data holder for a playlist, with a fixed id, an editable name and two track lists.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A named list of tracks. trackIds is what is stored; tracks holds the same tracks in memory.
 */
public class Playlist {
    private final long id;
    private String name;
    /**
     * Replaced as a whole by setTrackIds, while getTrackIds hands out the live list.
     */
    private ArrayList<Long> trackIds = new ArrayList<Long>();
    /**
     * Never replaced, so callers fill or clear this same list; nothing in this class keeps it in
     * step with trackIds.
     */
    private final ArrayList<Track> tracks = new ArrayList<Track>();

    public Playlist(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Long> getTrackIds() {
        return trackIds;
    }

    public void setTrackIds(ArrayList<Long> trackIds) {
        this.trackIds = trackIds;
    }

    public ArrayList<Track> getTracks() {
        return tracks;
    }
}
