/*
 * Builds GET requests to the hearthis API for the feed, popular tracks, search results, categories
 * and one category's tracks, and hands each JSON response to TrackJsonParser. Every method creates
 * its own RestClient from apiUrl() plus a path, adds query parameters, executes it and reads the
 * response text. Calls therefore share no state beyond the system property read on each call. Each
 * method returns null when an UnsupportedEncodingException is caught or when the parser yields
 * null; other exceptions are not caught here.
 */
package unnamed;

import com.ypyproductions.theme.webservice.RestClient;
import com.ypyproductions.theme.webservice.RestClient.RequestMethod;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class TrackApiClient {
    public static final String TAG = TrackApiClient.class.getSimpleName();
    /**
     * The API's address; the system property hearthis.api.url points the app at another server.
     */
    private static String apiUrl() {
        return System.getProperty("hearthis.api.url", "https://api-v2.hearthis.at/");
    }

    /**
     * Sends page as "page" and pageSize as "count".
     */
    public static ArrayList<Track> fetchFeed(final String clientId, final int offset, final int pageSize, final int page) {
        // Stays null if the request throws UnsupportedEncodingException, so callers must handle
        // null both from here and from the parser.
        ArrayList<Track> list = null;
        try {
            RestClient restClient = new RestClient(apiUrl() + "feed?");
            restClient.addParam("page", String.valueOf(page));
            restClient.addParam("count", String.valueOf(pageSize));
            restClient.execute(RequestMethod.GET, false);
            String res = restClient.getResponse();
            // The full response body is logged under TAG before it is parsed.
            Logger.debug(TAG, "=============>findTrackObjects=" + res);
            list = TrackJsonParser.parseTracks(res);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * This is the only request that sends client_id. Every entry of the response is a category; see
     * parseCategories.
     */
    public static ArrayList<Category> fetchCategories(final String clientId, final int offset, final int pageSize, String genre) {
        ArrayList<Category> categoriesList = null;
        try {
            RestClient restClient = new RestClient(apiUrl() + "categories?");
            restClient.addParam("client_id", clientId);
            restClient.execute(RequestMethod.GET, false);
            String res = restClient.getResponse();
            categoriesList = TrackJsonParser.parseCategories(res);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return categoriesList;
    }


    /**
     * Asks the feed for popular tracks: type is the literal "popular", count is pageSize and
     * imagesize is fixed at 400. No page parameter is sent, unlike fetchFeed.
     */
    public static ArrayList<Track> fetchPopular(final String clientId, final int pageSize, final String type) {
        ArrayList<Track> list = null;
        try {
            RestClient restClient = new RestClient(apiUrl() + "feed?");
            restClient.addParam("type", "popular");
            restClient.addParam("count", String.valueOf(pageSize));
            restClient.addParam("imagesize", String.valueOf(400));
            restClient.execute(RequestMethod.GET, false);
            String res = restClient.getResponse();
            Logger.debug(TAG, "=============>findTrackObjects=" + res);
            list = TrackJsonParser.parseTracks(res);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * The query goes out as parameter t, pageSize as count and page as page. The response is
     * parsed by parseTracks, the same parser the feed uses.
     */
    public static ArrayList<Track> searchTracks(final String clientId, final String query, final int offset, final int pageSize, final int page) {
        ArrayList<Track> list = null;
        try {
            RestClient restClient = new RestClient(apiUrl() + "search?");
            restClient.addParam("count", String.valueOf(pageSize));
            restClient.addParam("t", query);
            restClient.addParam("page", String.valueOf(page));
            restClient.execute(RequestMethod.GET, false);
            String res = restClient.getResponse();
            list = TrackJsonParser.parseTracks(res);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * categoryID is concatenated into the path, so an id of 12 requests categories/12? on the base
     * URL, with page and count added as parameters. The genre passed by the caller, not the
     * response, becomes every parsed track's genre.
     */
    public static ArrayList<Track> fetchCategoryTracks(final String clientId, final String categoryID, final String genre, final int offset, final int pageSize, final int page) {
        ArrayList<Track> list = null;
        try {
            RestClient restClient = new RestClient(apiUrl() + "categories/" + categoryID + "?");
            restClient.addParam("page", String.valueOf(page));
            restClient.addParam("count", String.valueOf(pageSize));
            restClient.execute(RequestMethod.GET, false);
            String res = restClient.getResponse();
            Logger.debug(TAG, "=============>res=" + res);
            list = TrackJsonParser.parseTracksForGenre(res, genre);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return list;
    }
}
