/*
 * Robolectric tests that drive the app's own screens against the local HearthisServer. They cover
 * creating, playing, renaming, opening and deleting playlists, adding feed tracks to a playlist,
 * downloading a track behind a progress dialog, keeping downloads and playlists across a restart,
 * sharing, and downloads that fail against a small HTTP server of the test's own. Each test gets a
 * fresh session from setUp and a main screen from TestHost.startApp. A restart is played by
 * releasing SessionManager and starting the app again. The static helpers always act on the latest
 * dialog, popup or toast, so each must be called right after the click that opened it.
 */
package com.talsanex.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.MusicPlayerManager;
import unnamed.Playlist;
import unnamed.SessionManager;
import unnamed.Track;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsDownloadsTest {
    @Before
    public void setUp() throws Exception {
        TestHost.useStandIn();
        // Downloads are written under external storage, where the download tests look for the
        // files, so it is reported as mounted before every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the ListView with the given id inside the fragment at index tab of
     * main.tabFragments. It first waits until the list has an adapter, since the lists are filled
     * after the screen starts.
     */
    static ListView list(MainActivity main, int tab, int id) throws Exception {
        ListView list = (ListView) main.tabFragments.get(tab).getView().findViewById(id);
        TestHost.waitFor("the list", () -> list.getAdapter() != null);
        return list;
    }

    /**
     * Index of the first row whose Track has the given id, or -1 when no row holds it.
     */
    static int row(ListView list, long trackId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Track) list.getAdapter().getItem(i)).getId() == trackId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the row's menu and clicks the item titled title (none when null); returns the titles.
     */
    static String menu(ListView list, int position, String title) {
        // A fresh row view is built for the position rather than taken from the list's children,
        // so the row need not be on screen; its img_menu button opens the popup.
        list.getAdapter().getView(position, null, list).findViewById(R.id.img_menu).performClick();
        // The popup's content is read as a ListView whose items' toString values are the menu
        // titles.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication())
            .getLatestPopupWindow().getContentView();
        ListAdapter adapter = items.getAdapter();
        // Each title is followed by ";", and the result covers only the items up to the clicked
        // one, e.g. "Add to play queue;Add to playlist;Share;" when nothing is clicked.
        String titles = "";
        for (int i = 0; i < adapter.getCount(); i++) {
            titles += adapter.getItem(i) + ";";
            if (adapter.getItem(i).toString().equals(title)) {
                items.performItemClick(null, i, 0);
                return titles;
            }
        }
        // Reached only when no item matched. With a null title this passes and every title is
        // returned, while a named title that is missing fails here.
        assertNull("no menu item " + title, title);
        return titles;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void ok() {
        // The 100 ms of main-looper time lets the work the click posts, such as list refreshes and
        // toasts, run before the caller asserts.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idleFor(100);
    }

    /**
     * Types the name into the playlist dialog's field and confirms; it serves both the create and
     * the rename dialog.
     */
    static void name(String name) {
        ((EditText) dialog().findViewById(R.id.ed_playlist_name)).setText(name);
        ok();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void playlistTabCreatesPlaysRenamesOpensAndDeletesPlaylists() throws Exception {
        MainActivity main = TestHost.startApp();
        Track track = (Track) list(main, 0, R.id.list_tracks).getAdapter().getItem(0);
        View tab = main.tabFragments.get(3).getView();
        ListView list = list(main, 3, R.id.list_playlist);
        // The header opens the create dialog, whose name field starts empty.
        tab.findViewById(R.id.header_playlist).performClick();
        assertEquals("", text(dialog().getWindow().getDecorView(), R.id.ed_playlist_name));
        name("Road");
        assertEquals("Road", text(list.getChildAt(0), R.id.tv_playlist_name));
        // Playing a playlist with no tracks only shows a toast and starts no activity.
        menu(list, 0, "Play");
        assertEquals("This playlist has no tracks yet.", toast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        Playlist playlist = main.dataManager.getPlaylists().get(0);
        // The track is put in through the data manager directly rather than through the row menu.
        main.dataManager.addTrackToPlaylist(main, track, playlist, false, null);
        menu(list, 0, "Play");
        // With a track in it, Play opens the player, hands it the playlist's tracks as the play
        // list and starts at the first one, here the only one.
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity()
            .getComponent().getClassName());
        assertEquals(playlist.getTracks(), MusicPlayerManager.getInstance().getPlayList());
        assertEquals(track, MusicPlayerManager.getInstance().getCurrentTrack());

        // Rename reopens the same dialog, filled with the current name.
        menu(list, 0, "Rename");
        assertEquals("Road", text(dialog().getWindow().getDecorView(), R.id.ed_playlist_name));
        name("Drive");
        assertEquals("Drive", text(list.getChildAt(0), R.id.tv_playlist_name));

        // Clicking the row opens the playlist detail fragment under the tag "TAG_DETAIL_PLAYLIST";
        // the idle lets that fragment transaction run.
        list.getChildAt(0).performClick();
        TestHost.idleFor(100);
        View detail = main.getSupportFragmentManager().findFragmentByTag("TAG_DETAIL_PLAYLIST").getView();
        ListView tracks = (ListView) detail.findViewById(R.id.list_tracks);
        assertEquals("Drive", main.getSupportActionBar().getTitle());
        assertEquals(track.getTitle(), text(tracks.getChildAt(0), R.id.tv_song));
        // Removing the only track leaves the detail list empty and shows its no-result text.
        menu(tracks, 0, "Remove from playlist");
        TestHost.idleFor(100);
        assertEquals(0, tracks.getChildCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_no_result).getVisibility());
        assertEquals("No tracks found.", text(detail, R.id.tv_no_result));

        menu(list, 0, "Delete");
        // Delete asks for confirmation first, so the playlist is still listed until ok() confirms
        // it.
        assertEquals(1, list.getAdapter().getCount());
        ok();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(main.dataManager.getPlaylists().isEmpty());
    }

    @Test
    public void addToPlaylistOffersToCreateTheFirstThenLetsChooseOne() throws Exception {
        MainActivity main = TestHost.startApp();
        ListView feed = list(main, 0, R.id.list_tracks);
        ListView list = list(main, 3, R.id.list_playlist);
        Track first = (Track) feed.getAdapter().getItem(0);
        Track second = (Track) feed.getAdapter().getItem(1);
        // With no playlist yet, Add to playlist first offers to create one. Confirming leads to
        // the name dialog, and naming the playlist adds the track to it in one go.
        menu(feed, 0, "Add to playlist");
        assertEquals("You have no playlist yet. Create one?", shadowOf(dialog()).getMessage());
        ok();
        name("Mine");
        assertEquals(first.getTitle() + " was added to Mine", toast());
        assertEquals("1 tracks", text(list.getChildAt(0), R.id.tv_number_song));
        // Once a playlist exists, the chooser lists the playlist names, and picking one adds the
        // track straight away.
        menu(feed, 1, "Add to playlist");
        assertEquals("Mine", shadowOf(dialog()).getItems()[0]);
        shadowOf(dialog()).clickOnItem(0);
        TestHost.idleFor(100);
        assertEquals(second.getTitle() + " was added to Mine", toast());
        assertEquals("2 tracks", text(list.getChildAt(0), R.id.tv_number_song));
        // Tracks keep the order in which they were added.
        assertEquals(Arrays.asList(first, second), main.dataManager.getPlaylists().get(0).getTracks());
    }

    @Test
    public void downloadSavesTheTrackBehindTheProgressDialogAndListsIt() throws Exception {
        MainActivity main = TestHost.startApp();
        ListView feed = list(main, 0, R.id.list_tracks);
        // The row of track 102 offers Download, but the download is refused with a toast.
        menu(feed, row(feed, 102), "Download");
        assertEquals("This track is not available for download.", toast());
        Track track = (Track) feed.getAdapter().getItem(row(feed, 101));
        menu(feed, row(feed, 101), "Download");
        // Track 101 is downloaded behind a ProgressDialog, which is the latest dialog shown.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Downloading Midnight Harbor Lights", shadowOf(progress).getTitle());
        // The back key does not dismiss the progress dialog; only the end of the download does.
        progress.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(progress.isShowing());
        // The download runs off the main thread, so the test polls until the toast reports the
        // saved path.
        TestHost.waitFor("the download", () -> toast().startsWith("Saved to "));
        assertFalse(progress.isShowing());
        assertEquals(100, progress.getProgress());
        // "Saved to " is 9 characters, so substring(9) leaves the saved file's path.
        File file = new File(toast().substring(9));
        // 16044 bytes is the WAV that HearthisServer serves for every file: a 44-byte header plus
        // 8000 samples of 2 bytes each.
        assertEquals(16044, file.length());
        assertEquals("Talsanex Music", file.getParentFile().getName());
        // The feed's Track object itself gets the saved path.
        assertEquals(file.getPath(), track.getFilePath());
        ListView downloaded = list(main, 4, R.id.list_tracks);
        assertEquals(track, downloaded.getAdapter().getItem(0));
        // Passing null clicks nothing and returns every title; the downloaded track no longer
        // offers Download.
        assertEquals("Add to play queue;Add to playlist;Share;", menu(feed, row(feed, 101), null));
    }

    @Test
    public void downloadedTabKeepsTracksAcrossRestartsAndDeletesThem() throws Exception {
        MainActivity main = TestHost.startApp();
        View tab = main.tabFragments.get(4).getView();
        // An empty Downloaded tab shows its no-result text.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_no_result).getVisibility());
        assertEquals("No downloaded tracks yet.", text(tab, R.id.tv_no_result));
        Track track = (Track) list(main, 0, R.id.list_tracks).getAdapter().getItem(0);
        // An empty file is enough here: it is registered through addTrackFromPath, and only its
        // path and existence matter to the rest of the test.
        File file = new File(main.getFilesDir(), "201.mp3");
        assertTrue(file.createNewFile());
        main.dataManager.addTrackFromPath(main, track, file.getPath(), null);
        // Releasing the session and starting the app again checks that the downloaded track is
        // read back from storage rather than kept in memory.
        SessionManager.getInstance().release();
        main = TestHost.startApp();
        tab = main.tabFragments.get(4).getView();
        ListView list = list(main, 4, R.id.list_tracks);
        assertEquals(track.getTitle(), text(list.getChildAt(0), R.id.tv_song));
        assertEquals(View.GONE, tab.findViewById(R.id.tv_no_result).getVisibility());
        // The feed's new object for the same track, downloaded again, is not listed twice.
        main.dataManager.addTrackFromPath(main, (Track) list(main, 0, R.id.list_tracks).getAdapter()
            .getItem(0), file.getPath(), null);
        assertEquals(1, list.getAdapter().getCount());
        // Delete asks for confirmation, so the file is still on disk until ok().
        menu(list, 0, "Delete");
        assertTrue(file.exists());
        ok();
        // Confirming removes the file from disk as well as the row, and the no-result text
        // returns.
        assertFalse(file.exists());
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_no_result).getVisibility());
        assertEquals("No downloaded tracks yet.", text(tab, R.id.tv_no_result));
    }

    @Test
    public void shareSendsTheTitleAndUrlFromTheListsAndThePlayer() throws Exception {
        MainActivity main = TestHost.startApp();
        ListView feed = list(main, 0, R.id.list_tracks);
        Track track = (Track) feed.getAdapter().getItem(0);
        // Share starts a chooser, and assertShared checks the intent it wraps.
        menu(feed, 0, "Share");
        assertShared(shadowOf(main).getNextStartedActivity(), track);
        // Clicking a feed row starts the player. Robolectric only records that intent, so the
        // player is built from it by hand.
        feed.getChildAt(0).performClick();
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class,
            shadowOf(main).getNextStartedActivity()).setup().get();
        // The player's own song list offers Share with the same content.
        menu((ListView) player.findViewById(R.id.list_song), 0, "Share");
        assertShared(shadowOf(player).getNextStartedActivity(), track);
    }

    static void assertShared(Intent chooser, Track track) {
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT. Its subject is the title,
        // and its text is the title, a space and the track URL.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(track.getTitle(), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(track.getTitle() + " " + track.getUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void playlistsNeedANameHoldATrackOnceAndAreReadBackAfterARestart() throws Exception {
        MainActivity main = TestHost.startApp();
        ListView feed = list(main, 0, R.id.list_tracks);
        Track first = (Track) feed.getAdapter().getItem(0);
        Track second = (Track) feed.getAdapter().getItem(1);
        View header = main.tabFragments.get(3).getView().findViewById(R.id.header_playlist);
        header.performClick();
        // An empty name is refused with a toast and creates nothing.
        name("");
        assertEquals("Please enter a playlist name.", toast());
        assertTrue(main.dataManager.getPlaylists().isEmpty());
        header.performClick();
        name("Mix");
        // Positions 0, 1 and then 0 again: the third add repeats the first track, so it is refused
        // with a toast and the playlist stays [first, second].
        for (int position : new int[] {0, 1, 0}) {
            menu(feed, position, "Add to playlist");
            shadowOf(dialog()).clickOnItem(0);
            TestHost.idleFor(100);
        }
        assertEquals("This track is already in the playlist.", toast());
        assertEquals(Arrays.asList(first, second), main.dataManager.getPlaylists().get(0).getTracks());
        // Only the path is stored; the file itself need not exist.
        main.dataManager.addTrackFromPath(main, second, "/sdcard/202.mp3", null);

        // After a restart the playlist must come back with its name and its track ids in order.
        // Each track must also keep its title, artist, duration, URL and release date, which the
        // assertion below compares as one joined string.
        SessionManager.getInstance().release();
        main = TestHost.startApp();
        Playlist playlist = main.dataManager.getPlaylists().get(0);
        assertEquals("Mix", playlist.getName());
        assertEquals(Arrays.asList(first.getId(), second.getId()), playlist.getTrackIds());
        Track read = playlist.getTracks().get(1);
        assertEquals(second.getTitle() + second.getArtist() + second.getDuration() + second.getUrl()
            + second.getReleaseDate(), read.getTitle() + read.getArtist() + read.getDuration()
            + read.getUrl() + read.getReleaseDate());
        assertEquals("/sdcard/202.mp3", main.dataManager.getDownloadedTracks().get(0).getFilePath());
        // a main screen started without the splash loads them itself
        SessionManager.getInstance().release();
        // The earlier session is released first, so the count checked below comes from what this
        // screen loads.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(main, 3, R.id.list_playlist);
        // The row is built through the adapter, so its count label is checked without the row
        // being laid out.
        assertEquals("2 tracks", text(list.getAdapter().getView(0, null, list), R.id.tv_number_song));
    }

    @Test
    public void aDownloadCutShortOrCancelledShowsTheErrorAndRemovesThePart() throws Exception {
        // 1000 of the 4000 bytes it announces, then, once the gate opens, the rest only for /slow;
        // /stalled then sends nothing until the test ends
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch end = new CountDownLatch(1);
        // Port 0 lets the system pick a free loopback port, which is read back for the URL below.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            // Content-Length is announced as 4000, while only 1000 bytes go out before the wait,
            // so the app sees a quarter of the file.
            exchange.sendResponseHeaders(200, 4000);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[1000]);
            out.flush();
            try {
                // Every path waits for the gate. Only /stalled also waits on end, for up to 30 s;
                // every other path waits 0 s there.
                gate.await(5, TimeUnit.SECONDS);
                end.await(exchange.getRequestURI().getPath().equals("/stalled") ? 30 : 0, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Without these bytes the body stops at 1000 of the announced 4000, which is what
            // /short and /stalled get.
            if (exchange.getRequestURI().getPath().equals("/slow")) {
                out.write(new byte[3000]);
            }
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            MainActivity main = TestHost.startApp();
            File folder = new File(Environment.getExternalStorageDirectory(), "Talsanex Music");
            // Track id 7 gives the part file 7.mp3 in the folder.
            main.downloadTrack(new Track(7L, "Slow", 1L, null, null, null, url + "/slow", null, null));
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            // 1000 of 4000 bytes is 25 per cent.
            TestHost.waitFor("a quarter", () -> progress.getProgress() == 25);
            // 4000 bytes is below one megabyte, so the size text reads 0 MB.
            assertEquals("Size: 0 MB", shadowOf(progress).getMessage());
            // The part file already exists on disk while the download is still running.
            assertTrue(new File(folder, "7.mp3").exists());
            // The cancel comes before the gate opens, so the app is still waiting for bytes when
            // it is told to stop. The test then awaits the error toast and the removal of the part
            // file.
            progress.getButton(ProgressDialog.BUTTON_NEGATIVE).performClick();
            TestHost.idleFor(10);
            gate.countDown();
            String error = "The download failed. Please try again.";
            TestHost.waitFor("the cancel", () -> error.equals(toast()));
            assertFalse(new File(folder, "7.mp3").exists());
            // Toasts are reset so the next wait cannot match the one the cancel left behind.
            ShadowToast.reset();
            // The gate is already open, so /short ends its body after 1000 bytes at once.
            main.downloadTrack(new Track(8L, "Short", 1L, null, null, null, url + "/short", null, null));
            TestHost.waitFor("the short stream", () -> error.equals(toast()));
            assertFalse(new File(folder, "8.mp3").exists());
            // Neither failed download is recorded as downloaded.
            assertTrue(main.dataManager.getDownloadedTracks().isEmpty());
            // a stream that stops sending gives up after the 5 s read timeout
            main.downloadTrack(new Track(9L, "Stalled", 1L, null, null, null, url + "/stalled", null, null));
            ProgressDialog stalled = (ProgressDialog) ShadowDialog.getLatestDialog();
            // Up to 100 rounds of a 100 ms sleep plus a little looper time, about 10 s in all, for
            // the read timeout to end the download.
            for (int i = 0; i < 100 && stalled.isShowing(); i++) {
                Thread.sleep(100);
                TestHost.idleFor(10);
            }
            assertFalse(stalled.isShowing());
            assertFalse(new File(folder, "9.mp3").exists());
        } finally {
            // Releasing end lets the /stalled handler finish before the server stops, whether the
            // test passed or not.
            end.countDown();
            server.stop(0);
        }
    }
}
