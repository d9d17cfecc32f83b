/*
 * Robolectric tests that start the app against the API URL in the hearthis.api.url system property
 * and drive the main screen: the tab lists and their paging, the album and search detail screens,
 * the back and home paths out of them, offline behaviour, and the track JSON parser. Helpers find
 * views in tab fragments or tagged detail fragments, wait for lists to get an adapter, simulate
 * scrolling to a list's end and check whether a detail screen is showing. Tests calling
 * useHundredTracks switch the property to a generated 100-track server, and tearDown puts back the
 * URL from TestHost.useStandIn.
 */
package com.talsanex.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ypyproductions.theme.view.DBListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import hearthis.standin.HearthisServer;
import unnamed.Category;
import unnamed.LetterIcon;
import unnamed.Track;
import unnamed.TrackJsonParser;

/**
 * Browsing: the feed, top hits, albums and their tracks, and search, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Static so the generated server starts once and is shared by every test that needs it.
     */
    private static HearthisServer hundred;
    private String standIn;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        standIn = TestHost.useStandIn();
    }

    @After
    public void tearDown() {
        // Restores the URL even in tests that never changed it, so a switch to the hundred-track
        // server never carries over into the next test.
        System.setProperty("hearthis.api.url", standIn);
    }

    /**
     * Points the app at a catalogue of 100 tracks T1..T100 of one day (so T1 comes first), the
     * even ones in the category "Even"; T72 is played most, then T43.
     */
    private static void useHundredTracks() throws Exception {
        if (hundred == null) {
            StringBuilder tracks = new StringBuilder();
            for (int i = 1; i <= 100; i++) {
                // The first entry gets no leading comma, keeping the array valid JSON. Play counts
                // are i*7 mod 101: T72 gets 504 mod 101 = 100 and T43 gets 301 mod 101 = 99, the
                // two highest. Even i gives genre g0, the category Even.
                tracks.append(i == 1 ? "" : ",").append("{\"id\":").append(i)
                    .append(",\"title\":\"T").append(i).append("\",\"username\":\"u\",\"duration\":60,")
                    .append("\"genre\":\"g").append(i % 2).append("\",\"release_date\":\"2020-01-01\",")
                    .append("\"downloadable\":false,\"playback_count\":").append(i * 7 % 101).append('}');
            }
            hundred = HearthisServer.start(0, "{\"categories\":[{\"id\":\"g0\",\"name\":\"Even\"},"
                + "{\"id\":\"g1\",\"name\":\"Odd\"}],\"tracks\":[" + tracks + "]}");
        }
        // Set on every call, since tearDown resets the property after each test.
        System.setProperty("hearthis.api.url", hundred.baseUrl());
    }

    private View tab(int index, int id) {
        return main.tabFragments.get(index).getView().findViewById(id);
    }

    private View inFragment(String tag, int id) {
        // Idles the main looper first so pending fragment transactions commit; before that,
        // findFragmentByTag can return null.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    private static DBListView loaded(View list) throws Exception {
        // The tests treat a list that has an adapter as loaded.
        TestHost.waitFor("a list", () -> ((DBListView) list).getAdapter() != null);
        return (DBListView) list;
    }

    private static String title(ListAdapter adapter, int position) {
        return ((Track) adapter.getItem(position)).getTitle();
    }

    /** Scrolls the list to its end, as the list reports it, and waits for the page asked for. */
    private static void scrollToEnd(DBListView list, View footer) throws Exception {
        int count = list.getAdapter().getCount();
        // First visible row count-1, one row visible, count in total: with 20 rows this is
        // onScroll(list, 19, 1, 20).
        list.onScroll(list, count - 1, 1, count);
        // The footer shows as soon as a page is requested, before it arrives.
        assertEquals(View.VISIBLE, footer.getVisibility());
        TestHost.waitFor("the page", () -> footer.getVisibility() == View.GONE);
    }

    private void back() {
        // Only the key-down event is sent; idling afterwards lets the resulting fragment change
        // run.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * locked means a detail screen is up: pager hidden, content frame shown, drawer locked closed
     * and search item hidden; unlocked is the reverse.
     */
    private void assertLocked(boolean locked, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(locked ? View.GONE : View.VISIBLE, main.findViewById(R.id.pager).getVisibility());
        assertEquals(locked ? View.VISIBLE : View.GONE, main.findViewById(R.id.content_frame).getVisibility());
        assertEquals(locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED,
            ((DrawerLayout) main.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START));
        assertEquals(!locked, ((Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar))
            .getMenu().findItem(R.id.action_search).isVisible());
        assertEquals(title, main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void tracksTabKeepsRefreshesAndPagesTheFeed() throws Exception {
        useHundredTracks();
        main = TestHost.startApp();
        DBListView list = loaded(tab(0, R.id.list_tracks));
        assertEquals(20, list.getAdapter().getCount());
        // The adapter's row is the very object held in feedTracks, not an equal copy.
        assertSame(main.dataManager.getFeedTracks().get(0), list.getAdapter().getItem(0));
        // A refresh after two pages starts the paging again from the second page.
        scrollToEnd(list, tab(0, R.id.layout_footer));
        ListAdapter first = list.getAdapter();
        // The floating button refreshes the list, which replaces the adapter.
        tab(0, R.id.fab).performClick();
        TestHost.waitFor("the refresh", () -> list.getAdapter() != first);
        ListAdapter second = list.getAdapter();
        ((SwipeRefreshLayout.OnRefreshListener) main.tabFragments.get(0)).onRefresh();
        TestHost.waitFor("the pull to refresh", () -> list.getAdapter() != second);
        // After the refreshes the feed is back to one page of 20, down from the 40 reached
        // earlier.
        assertEquals(20, main.dataManager.getFeedTracks().size());
        // Selecting row 19 brings the last row into view and asks for page two; its first row,
        // index 20, is T21 because T1 leads.
        list.setSelection(19);
        TestHost.waitFor("the next page", () -> list.getAdapter().getCount() == 40);
        assertEquals("T21", title(list.getAdapter(), 20));
        assertEquals(View.GONE, tab(0, R.id.layout_footer).getVisibility());
    }

    @Test
    public void topHitsTabShowsTheTwentyMostPlayed() throws Exception {
        useHundredTracks();
        main = TestHost.startApp();
        DBListView list = loaded(tab(1, R.id.list_tracks));
        assertEquals(20, list.getAdapter().getCount());
        // T72 with 100 plays, then T43 with 99, from the play-count formula in useHundredTracks.
        assertEquals("T72", title(list.getAdapter(), 0));
        assertEquals("T43", title(list.getAdapter(), 1));
        assertSame(main.dataManager.getPopularTracks().get(19), list.getAdapter().getItem(19));
    }

    @Test
    public void pagingStopsAtFourPagesOrAnEmptyPage() throws Exception {
        useHundredTracks();
        main = TestHost.startApp();
        DBListView feed = loaded(tab(0, R.id.list_tracks));
        View footer = tab(0, R.id.layout_footer);
        // Starting from one page, three scrolls reach pages 2, 3 and 4: 40, 60 and 80 rows.
        for (int pages = 2; pages <= 4; pages++) {
            scrollToEnd(feed, footer);
            assertEquals(pages * 20, feed.getAdapter().getCount());
        }
        assertEquals("T80", title(feed.getAdapter(), 79));
        // At 80 rows, four pages, another end-of-list scroll requests nothing, so the footer stays
        // hidden.
        feed.onScroll(feed, 79, 1, 80);
        assertEquals(View.GONE, footer.getVisibility());
        // Top hits are one page: its end asks for none.
        DBListView top = loaded(tab(1, R.id.list_tracks));
        top.onScroll(top, 19, 1, 20);
        assertEquals(View.GONE, tab(1, R.id.layout_footer).getVisibility());
        // Nor does the Downloaded tab.
        main.dataManager.addTrackFromPath(main, (Track) feed.getAdapter().getItem(0), "/sdcard/1.mp3",
            main::refreshTracksTab);
        // The call above puts the first feed track on the Downloaded tab, pager index 4, with
        // refreshTracksTab as its callback.
        DBListView downloaded = loaded(tab(4, R.id.list_tracks));
        // One row is the whole list, so this scroll is at its end.
        downloaded.onScroll(downloaded, 0, 1, 1);
        assertEquals(View.GONE, tab(4, R.id.layout_footer).getVisibility());
        // The album "Even" has 50 tracks: the fourth page is empty and ends the paging.
        loaded(tab(2, R.id.list_albums)).getChildAt(0).performClick();
        // Row 0 is Even, the first category in the catalogue; its detail opens under the tag
        // TAG_DETAIL_ALBUM.
        DBListView album = loaded(inFragment("TAG_DETAIL_ALBUM", R.id.list_tracks));
        View albumFooter = inFragment("TAG_DETAIL_ALBUM", R.id.layout_footer);
        // 20 + 20 = 40, then + 10 = 50, then an empty page leaves 50.
        for (int count : new int[] {40, 50, 50}) {
            scrollToEnd(album, albumFooter);
            assertEquals(count, album.getAdapter().getCount());
        }
        album.onScroll(album, 49, 1, 50);
        assertEquals(View.GONE, albumFooter.getVisibility());
    }

    @Test
    public void albumTabOpensAnAlbumsTracksAndBackReturns() throws Exception {
        main = TestHost.startApp();
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.pagertabstrip)).getChildAt(0)).getChildAt(2)
            .performClick();
        // The strip click above picked its third child, the tab at pager index 2.
        DBListView albums = loaded(tab(2, R.id.list_albums));
        // The list asks for a next page, as all rows are in view; its arrival hides the footer.
        TestHost.waitFor("the footer hidden", () -> tab(2, R.id.layout_footer).getVisibility() == View.GONE);
        // The category names expected in row order; each row's LetterIcon shows the name's first
        // letter.
        String[] names = {"Electronic", "Hip Hop", "Rock", "Jazz", "Ambient"};
        // getChildCount counts only laid-out rows, so all five must fit on the screen.
        assertEquals(names.length, albums.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View row = albums.getChildAt(i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            LetterIcon icon = (LetterIcon) ((ImageView) row.findViewById(R.id.img_album)).getDrawable();
            assertEquals(names[i].substring(0, 1), icon.getLetter());
        }
        assertLocked(false, "Album");
        // Row 2 is Rock, whose detail lists three tracks.
        albums.getChildAt(2).performClick();
        assertLocked(true, "Rock");
        DBListView tracks = loaded(inFragment("TAG_DETAIL_ALBUM", R.id.list_tracks));
        assertEquals(3, tracks.getAdapter().getCount());
        assertEquals("Thunder in the Orchard", title(tracks.getAdapter(), 0));
        assertEquals("Rock", ((Track) tracks.getAdapter().getItem(2)).getGenre());
        // Back pops the detail and unlocks the screen; the home item does the same further down.
        back();
        assertLocked(false, "Album");
        albums.getChildAt(0).performClick();
        assertLocked(true, "Electronic");
        // clickMenuItem returns true only when the home item was handled.
        assertTrue(shadowOf(main).clickMenuItem(android.R.id.home));
        assertLocked(false, "Album");
    }

    @Test
    public void searchSuggestsAndOpensResults() throws Exception {
        main = TestHost.startApp();
        SearchView search = main.searchView;
        // Without submit, this only schedules a lookup; with no match, suggestions become an empty
        // but non-null list.
        search.setQuery("left over", false);
        TestHost.waitFor("no suggestions", () -> main.suggestions != null);
        assertEquals(0, main.suggestions.size());
        shadowOf(main).clickMenuItem(R.id.action_search);
        // Opening the box cleared what it held.
        assertEquals("", search.getQuery().toString());
        search.setQuery("midnight harbor", false);
        // Suggestions arrive in the background, so the test waits for both titles.
        TestHost.waitFor("the suggestions", () -> main.suggestions.size() == 2);
        assertEquals(Arrays.asList("Midnight Harbor Lights", "Midnight Harbor Blues"), main.suggestions);
        // The suggestions adapter shows main.resultCursor itself, and suggestionRow holds the
        // titles in row order.
        assertSame(main.resultCursor, search.getSuggestionsAdapter().getCursor());
        assertEquals(2, search.getSuggestionsAdapter().getCount());
        assertEquals("Midnight Harbor Blues", main.suggestionRow[1]);
        ((SearchView.SearchAutoComplete) search.findViewById(android.support.v7.appcompat.R.id.search_src_text))
            .getOnItemClickListener().onItemClick(null, null, 1, 1);
        // Picking row 1 opens a detail titled by that suggestion and holding just that track.
        assertLocked(true, "Midnight Harbor Blues");
        DBListView results = loaded(inFragment("TAG_SEARCH_TRACK", R.id.list_tracks));
        assertEquals(1, results.getAdapter().getCount());
        // Back first empties, then closes the box, then leaves the results.
        back();
        back();
        assertTrue(search.isIconified());
        back();
        assertLocked(false, "Tracks");
        // Nulled so that any lookup started by the empty calls below would show up as a non-null
        // list.
        main.suggestions = null;
        main.onSearchSubmit("");
        main.scheduleSearch("");
        // Gives a scheduled lookup time to run; neither empty call may open a screen or fill the
        // suggestions.
        Thread.sleep(300);
        assertLocked(false, "Tracks");
        assertNull(main.suggestions);
        // A two-word query submitted on the Top hits page reaches the API as those two words.
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // The search is opened from the Top hits page, pager position 1.
        shadowOf(main).clickMenuItem(R.id.action_search);
        search.setQuery("midnight harbor", true);
        // The title keeps the typed lower-case query, whereas choosing a suggestion used the
        // track's title.
        assertLocked(true, "midnight harbor");
        results = loaded(inFragment("TAG_SEARCH_TRACK", R.id.list_tracks));
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("Midnight Harbor Lights", title(results.getAdapter(), 0));
    }

    @Test
    public void offlineShowsTheLostConnection() throws Exception {
        main = TestHost.startApp();
        DBListView feed = loaded(tab(0, R.id.list_tracks));
        ListAdapter shown = feed.getAdapter();
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
            .setActiveNetworkInfo(null);
        tab(0, R.id.fab).performClick();
        assertTrue(ShadowToast.showedToast("The internet connection was lost."));
        // With the last of 18 rows in view a page would normally start; offline it must not.
        feed.onScroll(feed, 17, 1, 18);
        assertFalse(feed.isStartAddingPage());
        // Half a second of idling shows that no late request replaced the adapter.
        TestHost.idleFor(500);
        assertSame(shown, feed.getAdapter());
        loaded(tab(2, R.id.list_albums)).getChildAt(0).performClick();
        // The album detail shows the lost-connection text and never gets an adapter.
        TextView text = (TextView) inFragment("TAG_DETAIL_ALBUM", R.id.tv_no_result);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("The internet connection was lost.", text.getText().toString());
        assertNull(((DBListView) inFragment("TAG_DETAIL_ALBUM", R.id.list_tracks)).getAdapter());
    }

    @Test
    public void parserGivesNullForEmptyOrBrokenJsonAndReadsEveryCategory() {
        // Left without its closing brace so a test can append fields before closing it; id and
        // downloadable are strings here.
        String track = "{\"id\":\"7\",\"title\":\"A\",\"user\":{\"username\":\"u\"},\"duration\":60,"
            + "\"genre\":\"rock\",\"release_date\":\"2020-01-02\",\"downloadable\":\"0\"";
        // Null, empty text, an empty array, unterminated JSON, an object instead of an array, and
        // a track lacking its fields all give null, not an empty list.
        for (String bad : new String[] {null, "", "[]", "[", "{}", "[{\"id\":\"7\"}]"}) {
            assertNull(TrackJsonParser.parseTracks(bad));
            assertNull(TrackJsonParser.parseTracksForGenre(bad, "Jazz"));
        }
        assertEquals("A", TrackJsonParser.parseTracks("[" + track + "}]").get(0).getTitle());
        // Tracks of a category need a play count and take the category's name as genre.
        assertNull(TrackJsonParser.parseTracksForGenre("[" + track + "}]", "Jazz"));
        assertEquals("Jazz", TrackJsonParser.parseTracksForGenre("[" + track + ",\"playback_count\":3}]",
            "Jazz").get(0).getGenre());
        // A track that does not say whether it is downloadable is read as not downloadable.
        String plain = "[" + track.replace(",\"downloadable\":\"0\"", "") + ",\"playback_count\":3}]";
        // plain drops the downloadable field and adds a play count, so both parsers accept it.
        assertNull(TrackJsonParser.parseTracks(plain).get(0).getDownloadUrl());
        assertNull(TrackJsonParser.parseTracksForGenre(plain, "Jazz").get(0).getDownloadUrl());
        // Its empty name is read back as Other.
        String category = "{\"id\":\"a\",\"name\":\"\",\"url\":\"u\"}";
        // A list with one incomplete entry is rejected as a whole.
        for (String bad : new String[] {null, "", "[]", "[{\"id\":\"a\"},{}]"}) {
            assertNull(TrackJsonParser.parseCategories(bad));
        }
        ArrayList<Category> two = TrackJsonParser.parseCategories("[" + category + "," + category + "]");
        assertEquals(2, two.size());
        assertEquals("Other", two.get(1).getName());
    }
}
