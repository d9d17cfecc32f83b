/*
 * Track data from the API or from saved JSON; every field is fixed except filePath, which marks a
 * track as downloaded and yields a file URI.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.util.Date;

/**
 * A hearthis track. The duration is kept in milliseconds; the API gives it in seconds.
 */
public class Track {
    private final long id;
    private final String title;
    private final long duration;
    private final String artist;
    private final Date releaseDate;
    private final String url;
    private final String downloadUrl;
    private final String artworkUrl;
    private final String genre;
    /**
     * Mutable, unlike the rest: SessionManager sets it when a download is recorded and clears it
     * on delete.
     */
    private String filePath;

    public Track(long id, String title, Long durationSeconds, String artist, Date releaseDate,
        String url, String downloadUrl, String artworkUrl, String genre) {
        this.id = id;
        this.title = title;
        // A null seconds value gives 0; otherwise 60 seconds becomes 60000. Callers passing a long
        // have it autoboxed.
        this.duration = durationSeconds == null ? 0 : durationSeconds * 1000;
        this.artist = artist;
        this.releaseDate = releaseDate;
        this.url = url;
        this.downloadUrl = downloadUrl;
        this.artworkUrl = artworkUrl;
        this.genre = genre;
    }

    /**
     * Track does not override equals, so code that needs to match tracks compares these ids.
     */
    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public String getArtist() {
        return artist;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    /**
     * The stream URL.
     */
    public String getUrl() {
        return url;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public String getGenre() {
        return genre;
    }

    /**
     * The downloaded file, or null.
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The local file as a URI, or null when the track is not downloaded.
     */
    public Uri getContentUri() {
        // An empty path counts as not downloaded, the same as null.
        return StringUtils.isEmpty(filePath) ? null : Uri.fromFile(new File(filePath));
    }
}
