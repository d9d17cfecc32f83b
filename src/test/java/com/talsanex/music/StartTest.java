/*
 * Robolectric test that the launcher reaches the main screen with five titled tabs and with the
 * menu and ad areas in their starting state. It also checks that the feed list is filled from the
 * local HearthisServer with 18 tracks, whose first row shows its title and artist.
 */
package com.talsanex.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.Track;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        // Each test gets the shared server and a fresh session.
        TestHost.useStandIn();
    }

    @Test
    public void launcherOpensTheTabsAndTheFeed() throws Exception {
        MainActivity main = TestHost.startApp();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        String[] titles = {"Tracks", "Top hits", "Album", "Playlist", "Downloaded"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        assertEquals(6, ((ViewGroup) main.findViewById(R.id.layout_menu)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_ad).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_child_listen).getVisibility());
        ListView list = (ListView) main.findViewById(R.id.list_tracks);
        // The feed arrives after the screen starts, so the test waits for the list's adapter.
        TestHost.waitFor("the feed", () -> list.getAdapter() != null);
        assertEquals(18, list.getAdapter().getCount());
        assertEquals("Concrete Sunrise", ((Track) list.getAdapter().getItem(0)).getTitle());
        // A row built through the adapter shows the same title, and the artist name in tv_singer.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Concrete Sunrise", ((TextView) row.findViewById(R.id.tv_song)).getText().toString());
        assertEquals("MC Tallowbrook", ((TextView) row.findViewById(R.id.tv_singer)).getText().toString());
        // The data manager holds the same 18 feed tracks the list shows.
        assertTrue(main.dataManager.getFeedTracks().size() == 18);
    }
}
