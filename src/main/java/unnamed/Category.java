/*
 * Describes one category by id, name and url, and holds the tracks loaded for it. It builds a
 * letter icon from its name once loadIcon is given a GenreResolver. getIcon returns null until
 * then, and also when the name is empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Locale;

public class Category {

    private String id;
    private String name;
    private String url;
    private String artworkUrl;

    private int genreId;
    private ArrayList<Track> tracks;
    private LetterIcon icon;

    public Category(String categoryId, String categoryName, String catUrl, String artwork) {
        this.id = categoryId;
        this.name = categoryName;
        this.url = catUrl;
        this.artworkUrl = artwork;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The icon is reset first, so an empty name leaves null rather than an older icon. A name like
     * "rock" gives the letter "R", along with whatever genre id the resolver returns for "rock".
     */
    public void loadIcon(GenreResolver resolver) {
        icon = null;
        if (!StringUtils.isEmpty(name)) {
            genreId = resolver.resolve(name);
            final String letter = String.valueOf(name.charAt(0)).toUpperCase(Locale.US);
            icon = LetterIcon.getInstance().getFactory().createIcon(letter, genreId);
        }
    }

    public void setTracks(ArrayList<Track> list) {
        tracks = list;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Track> getTracks() {
        return tracks;
    }

    public void clearTracks() {
        if (tracks != null) {
            tracks.clear();
            tracks = null;
        }
    }

    public LetterIcon getIcon() {
        return icon;
    }
}
