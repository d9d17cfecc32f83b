/*
 * Turns JSON array text from the API into Track or Category lists. Each parser walks the array in
 * order, reads required fields with get methods and optional ones through opt checks, and builds
 * one object per entry, keeping response order. A JSONException anywhere, such as a missing
 * required key, discards the whole list and returns null. Empty input and an empty array also
 * return null, so callers never get an empty list, only null or at least one entry.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackJsonParser implements LoadingFragmentListener {
    public static final String TAG = TrackJsonParser.class.getSimpleName();

    /**
     * Each entry needs id, title, user.username, duration, genre and release_date. The id is read
     * as a string and given to Long.parseLong; a non-numeric id throws NumberFormatException,
     * which is not a JSONException and so leaves this method.
     */
    public static ArrayList<Track> parseTracks(final String tracksJsonStr) {
        ArrayList<Track> list = null;
        if (!StringUtils.isEmpty(tracksJsonStr)) {
            try {
                JSONArray jsonArray = new JSONArray(tracksJsonStr);
                int trackCount = jsonArray.length();
                if (trackCount > 0) {
                    list = new ArrayList<Track>();
                    for (int i = 0; i < trackCount; i++) {
                        JSONObject trackObj = jsonArray.getJSONObject(i);
                        long id = Long.parseLong(trackObj.getString("id"));
                        String title = trackObj.getString("title");
                        JSONObject user = trackObj.getJSONObject("user");
                        String username = user.getString("username");
                        // duration is read with getLong and boxed into a Long; a missing or
                        // non-numeric value throws JSONException and fails the whole parse.
                        Long duration = trackObj.getLong("duration");
                        String genre = trackObj.getString("genre");
                        Date releaseDate = DateUtils.parse(trackObj.getString("release_date"), "yyyy-MM-dd");
                        String streamUrl = null;
                        String downloadUrl = null;
                        String artworkUrl = null;
                        // Artwork and stream URLs are optional: a missing key leaves the value
                        // null instead of failing the entry.
                        if (trackObj.opt("artwork_url") != null) {
                            artworkUrl = trackObj.getString("artwork_url");
                        }
                        if (trackObj.opt("stream_url") != null) {
                            streamUrl = trackObj.getString("stream_url");
                        }
                        // download_url is read only when downloadable is the string "1". A numeric
                        // 1 is not equal to that string and leaves downloadUrl null. A string "1"
                        // with no download_url fails the whole parse.
                        if ("1".equals(trackObj.opt("downloadable"))) {
                            downloadUrl = trackObj.getString("download_url");
                        }
                        Track track = new Track(id, title, duration, username, releaseDate, streamUrl, downloadUrl, artworkUrl, genre);
                        list.add(track);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Resetting to null drops the entries already parsed, so one bad entry empties the
                // whole result.
                list = null;
            }
        }
        return list;
    }


    /**
     * Reads entries as parseTracks does, except that the genre argument is stored on every track
     * instead of a genre field from the entry.
     */
    public static ArrayList<Track> parseTracksForGenre(final String tracksJsonStr, final String genre) {
        ArrayList<Track> list = null;
        if (!StringUtils.isEmpty(tracksJsonStr)) {
            try {
                JSONArray jsonArray = new JSONArray(tracksJsonStr);
                int trackCount = jsonArray.length();
                if (trackCount > 0) {
                    list = new ArrayList<Track>();
                    for (int i = 0; i < trackCount; i++) {
                        JSONObject trackObj = jsonArray.getJSONObject(i);
                        long id = Long.parseLong(trackObj.getString("id"));
                        String title = trackObj.getString("title");
                        JSONObject user = trackObj.getJSONObject("user");
                        String username = user.getString("username");
                        Long duration = trackObj.getLong("duration");
                        // read only so that a missing "playback_count" fails the parse
                        Long playBackCount = trackObj.getLong("playback_count");
                        Date releaseDate = DateUtils.parse(trackObj.getString("release_date"), "yyyy-MM-dd");
                        String streamUrl = null;
                        String downloadUrl = null;
                        String artworkUrl = null;
                        if (trackObj.opt("artwork_url") != null) {
                            artworkUrl = trackObj.getString("artwork_url");
                        }
                        if (trackObj.opt("stream_url") != null) {
                            streamUrl = trackObj.getString("stream_url");
                        }
                        if ("1".equals(trackObj.opt("downloadable"))) {
                            downloadUrl = trackObj.getString("download_url");
                        }
                        Track track = new Track(id, title, duration, username, releaseDate, streamUrl, downloadUrl, artworkUrl, genre);
                        list.add(track);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                list = null;
            }
        }
        return list;
    }


    /**
     * Returns null for an empty string, for an empty array, or on any JSONException.
     */
    public static ArrayList<Category> parseCategories(final String categoriesJsonStr) {
        ArrayList<Category> categoriesList = null;
        if (!StringUtils.isEmpty(categoriesJsonStr)) {
            try {
                // Text that is not a JSON array, for example an object body, fails here with
                // JSONException and yields null.
                JSONArray jsonArray = new JSONArray(categoriesJsonStr);
                // every entry of the response is a category
                int categoryCount = jsonArray.length();
                if (categoryCount > 0) {
                    categoriesList = new ArrayList<>();
                    for (int i = 0; i < categoryCount; i++) {
                        JSONObject categoryObj = jsonArray.getJSONObject(i);
                        String categoryId = categoryObj.getString("id");
                        String categoryName = categoryObj.getString("name");
                        // An empty name is replaced by "Other", so Category.loadIcon later builds
                        // an icon with the letter "O" instead of leaving the icon null.
                        if (categoryName == null || categoryName.equals(""))
                            categoryName = "Other";
                        String categoryUrl = categoryObj.getString("url");
                        // Artwork is passed as null, so parsed categories carry no artwork URL.
                        Category category = new Category(categoryId, categoryName, categoryUrl, null);
                        categoriesList.add(category);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                categoriesList = null;
            }
        }
        return categoriesList;
    }
}
