/*
 * Keeps one shared in-memory state for the screens and persists playlists, their tracks and
 * downloads as JSON arrays. Mutators change the lists in memory and then run an action object
 * directly; those given a DBFragmentActivity post their UI work through runOnUiThread. At
 * start-up, loadSavedTracks must run before loadSavedPlaylists, because playlists are rebuilt by
 * matching stored ids against savedTracks and share those Track objects. All file access goes
 * through file, read and write, which create the app folder when needed and treat a missing or
 * unreadable file as empty.
 */
package unnamed;

import android.content.Context;

import com.talsanex.music.DBFragmentActivity;
import com.talsanex.music.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * The app's data: the lists the screens show, and the playlists, the tracks they hold and the
 * downloaded tracks, which are stored as JSON files in the app's folder. Each of the three
 * writers, savePlaylists, savePlaylistTracks and saveDownloadedTracks, replaces one of those
 * files with the list in memory.
 */
public class SessionManager {
    private static final String PLAYLISTS_FILE = "playlists.json";
    private static final String TRACKS_FILE = "tracks.json";
    private static final String DOWNLOADS_FILE = "downloads.json";
    /**
     * Created lazily by getInstance; release empties it but keeps the same instance.
     */
    private static SessionManager instance;
    /**
     * Set through setDownloadedAdapter; while null, refreshAdapter posts nothing.
     */
    TrackAdapter adapter;
    private ArrayList<Track> feedTracks;
    private ArrayList<Track> popularTracks;
    private ArrayList<Category> albums;
    private ArrayList<Album> artists;
    private Category currentAlbum;
    private Album currentArtist;
    private Playlist currentPlaylist;
    private ArrayList<Playlist> playlists;
    /**
     * Starts as an empty list, never null, so loadSavedPlaylists can scan it even before
     * loadSavedTracks; it then finds no tracks.
     */
    private ArrayList<Track> savedTracks = new ArrayList<Track>();
    /**
     * Newest download first; null until the first load or the first download.
     */
    private ArrayList<Track> downloadedTracks;

    /**
     * Synchronized so two threads racing on the first call still get one instance.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public ArrayList<Track> getFeedTracks() {
        return feedTracks;
    }

    public void setFeedTracks(ArrayList<Track> tracks) {
        feedTracks = tracks;
    }

    public ArrayList<Track> getPopularTracks() {
        return popularTracks;
    }

    public void setPopularTracks(ArrayList<Track> tracks) {
        popularTracks = tracks;
    }

    public ArrayList<Category> getListAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<Category> list) {
        albums = list;
    }

    public ArrayList<Album> getListArtists() {
        return artists;
    }

    public Category getCurrentAlbum() {
        return currentAlbum;
    }

    public void setCurrentAlbum(Category album) {
        currentAlbum = album;
    }

    public Album getCurrentArtist() {
        return currentArtist;
    }

    public void setCurrentArtist(Album artist) {
        currentArtist = artist;
    }

    public Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    public void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    public ArrayList<Playlist> getPlaylists() {
        return playlists;
    }

    /**
     * Linear scan by id; returns null when nothing matches or no playlists are loaded.
     */
    public Playlist getPlaylistById(long id) {
        if (playlists != null) {
            for (Playlist playlist : playlists) {
                if (playlist.getId() == id) {
                    return playlist;
                }
            }
        }
        return null;
    }

    public ArrayList<Track> getDownloadedTracks() {
        return downloadedTracks;
    }

    public void setDownloadedAdapter(TrackAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Appends without checking for an existing id, then runs ClearDataAction directly on the
     * calling thread.
     */
    public void createPlaylist(Context context, Playlist playlist) {
        if (playlists == null) {
            playlists = new ArrayList<Playlist>();
        }
        playlists.add(playlist);
        new ClearDataAction(this, context).run();
    }

    public void renamePlaylist(Context context, Playlist playlist, String name) {
        playlist.setName(name);
        new ContextCleanupAction(this, context).run();
    }

    /**
     * Removes the first element equal to playlist; playlists stays non-null afterwards.
     */
    public void removePlaylist(DBFragmentActivity activity, Playlist playlist) {
        if (playlists != null) {
            playlists.remove(playlist);
        }
        new ClearActivityCacheAction(this, activity).run();
    }

    /**
     * A track already in the playlist is not added again; showToast tells either outcome.
     */
    public void addTrackToPlaylist(DBFragmentActivity activity, Track track, Playlist playlist,
        boolean showToast, Action callback) {
        // Ids and tracks are two parallel lists; only the id list is checked, and both get the new
        // entry so they stay in step.
        if (playlist.getTrackIds().contains(track.getId())) {
            if (showToast) {
                activity.runOnUiThread(new ShowSongInPlaylistToast(this, activity));
            }
            return;
        }
        playlist.getTrackIds().add(track.getId());
        playlist.getTracks().add(track);
        // Runs before the toast is posted and before callback, so callback sees the updated
        // playlist.
        new ClearAllCachesAction(this, activity).run();
        if (showToast) {
            activity.runOnUiThread(new ShowAddPlaylistToast(this, activity, track, playlist));
        }
        if (callback != null) {
            callback.run();
        }
    }

    public void removeTrackFromPlaylist(Context context, Track track, Playlist playlist,
        Action callback) {
        playlist.getTrackIds().remove(track.getId());
        // Walks backwards so removing index i does not shift rows still to be checked: for ids [4,
        // 9, 9], i visits 2, 1 and 0, and both 9s go.
        for (int i = playlist.getTracks().size() - 1; i >= 0; i--) {
            if (playlist.getTracks().get(i).getId() == track.getId()) {
                playlist.getTracks().remove(i);
            }
        }
        // The stored tracks change only when no playlist holds the track any more.
        new ClearCacheIfAction(this, context, findPlaylistTrack(track.getId()) == null).run();
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Marks the track as downloaded to path and adds it to the downloaded tracks, unless one with
     * its id is there already.
     */
    public void addTrackFromPath(DBFragmentActivity activity, Track track, String path,
        Action callback) {
        // Set even when the track is already listed, so a repeat download updates this object's
        // path without adding a row.
        track.setFilePath(path);
        if (downloadedTracks == null) {
            downloadedTracks = new ArrayList<Track>();
        }
        boolean listed = false;
        // Scans the whole list rather than stopping at a match. Example: with ids [5, 3], adding 7
        // gives [7, 5, 3]; adding 5 again leaves the list as it is.
        for (Track downloaded : downloadedTracks) {
            listed |= downloaded.getId() == track.getId();
        }
        if (!listed) {
            downloadedTracks.add(0, track);
        }
        new ClearFilesAction(this, activity).run();
        refreshAdapter(activity);
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Removes a downloaded track and its file.
     */
    public void deleteTrack(DBFragmentActivity activity, Track track, Action callback) {
        if (downloadedTracks != null) {
            // Track does not override equals, so remove matches by identity: only this exact
            // object is dropped, not another with the same id.
            downloadedTracks.remove(track);
        }
        new DeleteTrackFileAction(this, activity, track, callback).run();
        // Cleared only after the action has run, so the track still carries its path while
        // DeleteTrackFileAction runs.
        track.setFilePath(null);
        refreshAdapter(activity);
    }

    /**
     * Reads the playlists' tracks and the downloaded tracks back.
     */
    public void loadSavedTracks(Context context) {
        // Both come back as empty lists, never null, when a file is missing or unreadable.
        savedTracks = readTracks(context, TRACKS_FILE);
        downloadedTracks = readTracks(context, DOWNLOADS_FILE);
    }

    /**
     * Reads the playlists back; run loadSavedTracks first, as they name their tracks by id.
     */
    public void loadSavedPlaylists(Context context) {
        // Playlists are added one at a time and the list is assigned after the try, so a broken
        // entry keeps those read before it: of three stored playlists where the second lacks a
        // name, only the first survives. A missing file gives an empty list.
        ArrayList<Playlist> list = new ArrayList<Playlist>();
        try {
            JSONArray array = new JSONArray(read(context, PLAYLISTS_FILE));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Playlist playlist = new Playlist(object.getLong("id"), object.getString("name"));
                JSONArray ids = object.getJSONArray("tracks");
                for (int j = 0; j < ids.length(); j++) {
                    long id = ids.getLong(j);
                    // Ids with no matching saved track are dropped, and the playlist holds the
                    // same Track object that is in savedTracks.
                    for (Track track : savedTracks) {
                        if (track.getId() == id) {
                            playlist.getTrackIds().add(id);
                            playlist.getTracks().add(track);
                            break;
                        }
                    }
                }
                list.add(playlist);
            }
        } catch (JSONException e) {
            Logger.debug("SessionManager", "no saved playlists: " + e.getMessage());
        }
        playlists = list;
    }

    /**
     * Stores the playlists.
     */
    public void savePlaylists(Context context) {
        // Iterates playlists directly, so they must have been loaded or created first; a
        // JSONException part-way still writes the objects put so far.
        JSONArray array = new JSONArray();
        try {
            for (Playlist playlist : playlists) {
                JSONObject object = new JSONObject();
                object.put("id", playlist.getId());
                object.put("name", playlist.getName());
                object.put("tracks", new JSONArray(playlist.getTrackIds()));
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        write(context, PLAYLISTS_FILE, array);
    }

    /**
     * Stores the tracks the playlists hold.
     */
    public void savePlaylistTracks(Context context) {
        // contains compares by identity here; because loaded playlists share Track objects from
        // savedTracks, a track that is in two playlists is written once.
        ArrayList<Track> tracks = new ArrayList<Track>();
        for (Playlist playlist : playlists) {
            for (Track track : playlist.getTracks()) {
                if (!tracks.contains(track)) {
                    tracks.add(track);
                }
            }
        }
        // Kept in step with the file, so it matches what a later loadSavedTracks would read.
        savedTracks = tracks;
        writeTracks(context, TRACKS_FILE, tracks);
    }

    /**
     * Stores the downloaded tracks.
     */
    public void saveDownloadedTracks(Context context) {
        // A null list writes an empty array, so the file is always replaced.
        writeTracks(context, DOWNLOADS_FILE,
            downloadedTracks == null ? new ArrayList<Track>() : downloadedTracks);
    }

    /**
     * Forgets everything held in memory; the stored files stay.
     */
    public void release() {
        // Everything becomes null except savedTracks, which becomes an empty list so
        // loadSavedPlaylists still works after a release.
        feedTracks = null;
        popularTracks = null;
        albums = null;
        artists = null;
        currentAlbum = null;
        currentArtist = null;
        currentPlaylist = null;
        playlists = null;
        savedTracks = new ArrayList<Track>();
        downloadedTracks = null;
        adapter = null;
    }

    /**
     * Returns the first Track with that id in any playlist, or null; expects playlists to be
     * non-null.
     */
    private Track findPlaylistTrack(long id) {
        for (Playlist playlist : playlists) {
            for (Track track : playlist.getTracks()) {
                if (track.getId() == id) {
                    return track;
                }
            }
        }
        return null;
    }

    /**
     * Before setDownloadedAdapter has been called, nothing is queued.
     */
    private void refreshAdapter(DBFragmentActivity activity) {
        if (adapter != null) {
            activity.runOnUiThread(new RefreshAdapterTask(this));
        }
    }

    /**
     * Any JSONException, including the one caused by an empty string from read, stops reading and
     * returns the tracks parsed so far.
     */
    private ArrayList<Track> readTracks(Context context, String name) {
        ArrayList<Track> tracks = new ArrayList<Track>();
        try {
            JSONArray array = new JSONArray(read(context, name));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // release_date is absent when the track had no date; the -1 fallback gives a null
                // Date.
                long date = object.optLong("release_date", -1);
                // Durations are stored in milliseconds and divided back to seconds because Track's
                // constructor multiplies by 1000: 60000 becomes 60 and then 60000 again, and any
                // sub-second remainder is lost.
                Track track = new Track(object.getLong("id"), object.getString("title"),
                    object.getLong("duration") / 1000, object.optString("artist", null),
                    date < 0 ? null : new Date(date), object.optString("url", null),
                    object.optString("download_url", null), object.optString("artwork_url", null),
                    object.optString("genre", null));
                track.setFilePath(object.optString("path", null));
                tracks.add(track);
            }
        } catch (JSONException e) {
            Logger.debug("SessionManager", "no saved " + name + ": " + e.getMessage());
        }
        return tracks;
    }

    /**
     * Android's org.json drops the key when put is given null, so a null field is absent in the
     * file and optString's null fallback restores it on reading.
     */
    private void writeTracks(Context context, String name, ArrayList<Track> tracks) {
        JSONArray array = new JSONArray();
        try {
            for (Track track : tracks) {
                JSONObject object = new JSONObject();
                object.put("id", track.getId());
                object.put("title", track.getTitle());
                object.put("duration", track.getDuration());
                object.put("artist", track.getArtist());
                if (track.getReleaseDate() != null) {
                    object.put("release_date", track.getReleaseDate().getTime());
                }
                object.put("url", track.getUrl());
                object.put("download_url", track.getDownloadUrl());
                object.put("artwork_url", track.getArtworkUrl());
                object.put("genre", track.getGenre());
                object.put("path", track.getFilePath());
                array.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        write(context, name, array);
    }

    private static File file(Context context, String name) {
        // The folder is named by the app_name string resource.
        File folder = StorageUtils.getAppFolder(context, context.getString(R.string.app_name));
        // Created on every call because getAppFolder does not create it; the result of mkdirs is
        // ignored.
        folder.mkdirs();
        return new File(folder, name);
    }

    private static String read(Context context, String name) {
        File file = file(context, name);
        // File.length is 0 for a missing file; opening it then fails, and an empty string is
        // returned.
        byte[] data = new byte[(int) file.length()];
        try (InputStream input = new FileInputStream(file)) {
            int read = 0;
            // One read may return fewer bytes than asked for, so it repeats until the buffer is
            // full.
            while (read < data.length) {
                read += input.read(data, read, data.length - read);
            }
        } catch (IOException e) {
            // An empty string makes new JSONArray throw, which both loaders treat as nothing
            // saved.
            return "";
        }
        return new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }

    private static void write(Context context, String name, JSONArray array) {
        // FileOutputStream truncates, so the whole file is replaced by this array.
        try (OutputStream output = new FileOutputStream(file(context, name))) {
            output.write(array.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
