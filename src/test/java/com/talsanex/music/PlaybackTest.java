/*
 * Exercises playback end to end under Robolectric. It covers row taps and the small player in
 * MainActivity, the full MusicPlayerActivity with its queue, repeat, shuffle and seek, the row
 * popup menus, the equalizer switch, PlayerBroadcastReceiver's event dispatch, and
 * MusicPlayerManager's choice of the next track. setUp starts the app through TestHost, waits for
 * the track list's adapter and pauses the Choreographer. Tests then click views, call serve to
 * hand the sent service intents over and advance the clock, and assert on the views and on the
 * shared MusicPlayerManager singleton. That singleton's queue, current track and player carry
 * state from one step to the next, so the order of steps within a test matters.
 */
package com.talsanex.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talsanex.music.fragment.FragmentPlayerListSongs;
import com.talsanex.music.fragment.FragmentTracks;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.EqualizerUtils;
import unnamed.MusicPlayerManager;
import unnamed.PlayerCallback;
import unnamed.Track;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * The singleton the activities and the service share. It is read directly to check the queue,
     * the current track and the player.
     */
    private final MusicPlayerManager manager = MusicPlayerManager.getInstance();
    private MainActivity main;
    private View screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestHost.useStandIn();
        TestHost.playableStreams();
        main = TestHost.startApp();
        screen = main.getWindow().getDecorView();
        list = (ListView) main.findViewById(R.id.list_tracks);
        // Rows exist only once the feed has reached the list's adapter, and every test reads its
        // tracks through row.
        TestHost.waitFor("the feed", () -> list.getAdapter() != null);
        // The artwork turns as long as a track plays: frames wait for the clock, not move it.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * The cast assumes the adapter holds Track items.
     */
    private Track row(int position) {
        return (Track) list.getAdapter().getItem(position);
    }

    /**
     * The resource id the background drawable was created from. It tells the play icon apart from
     * the pause icon.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Hands the sent actions to the service and lets its player and broadcasts run. */
    private static void serve() {
        // Delivery comes first, so settle can run the service's work and the broadcasts it sends
        // back.
        TestHost.deliverServiceIntents();
        settle();
    }

    /** Frames of the turning artwork hold other messages back: run a few of them. */
    private static void settle() {
        // 300 ms in all, split into ten steps so the messages due in each step run before the
        // clock moves on.
        for (int i = 0; i < 10; i++) {
            TestHost.idleFor(30);
        }
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        serve();
    }

    /**
     * False when no player exists yet, so callers never check for null.
     */
    private boolean playing() {
        return manager.getMediaPlayer() != null && manager.getMediaPlayer().isPlaying();
    }

    @Test
    public void rowTapPlaysTheTrackInTheSmallPlayer() throws Exception {
        // getView builds a fresh row, and clicking it acts like a tap. It queues the whole feed
        // and asks for the full player with the type extra set to true.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals(18, manager.getPlayList().size());
        assertEquals(row(1), manager.getCurrentTrack());
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("type", false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_child_listen).getVisibility());
        assertEquals(row(1).getTitle(), text(screen, R.id.tv_small_song));
        assertEquals(row(1).getArtist(), text(screen, R.id.tv_small_singer));
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(
            (ImageView) main.findViewById(R.id.img_small_track)).startsWith(row(1).getArtworkUrl()));
        // The play action reaches the service only through serve, so playback is checked after it.
        serve();
        assertTrue(playing());
        View artwork = main.findViewById(R.id.img_small_track);
        // The artwork keeps its layout height and ends inside the small control bar.
        assertEquals(artwork.getLayoutParams().height, artwork.getHeight());
        assertTrue(artwork.getBottom() < main.findViewById(R.id.layout_small_control).getHeight());
        View play = main.findViewById(R.id.btn_small_play);
        assertEquals(R.drawable.ic_pause_white_36dp, background(play));
        // Progress is a percent of the track. For example, position 6000 on a 240000 ms track
        // gives (int) (100f * 6000 / 240000) = 2.
        TestHost.idleFor(6000);
        SeekBar bar = (SeekBar) main.findViewById(R.id.small_seekBar);
        int position = manager.getMediaPlayer().getCurrentPosition();
        assertTrue(position >= 6000 && bar.getProgress() > 0);
        assertEquals((int) (100f * position / row(1).getDuration()), bar.getProgress());
        // Pausing swaps the button to the play icon. next then moves to row 2 and plays again, and
        // prev returns to row 1.
        click(screen, R.id.btn_small_play);
        assertFalse(playing());
        assertEquals(R.drawable.ic_play_arrow_white_36dp, background(play));
        click(screen, R.id.btn_small_next);
        assertEquals(row(2), manager.getCurrentTrack());
        assertEquals(row(2).getTitle(), text(screen, R.id.tv_small_song));
        assertTrue(playing());
        click(screen, R.id.btn_small_prev);
        assertEquals(row(1), manager.getCurrentTrack());
        main.findViewById(R.id.layout_child_listen).performClick();
        assertEquals(MusicPlayerActivity.class.getName(),
            shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.drawable.ic_pause_white_36dp, background(play));
        // From here no stream can be prepared. Tapping row 3 then shows the error toast, stops
        // playback and puts the play icon back.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        list.getAdapter().getView(3, null, list).performClick();
        serve();
        assertEquals(main.getString(R.string.info_play_song_error), ShadowToast.getTextOfLatestToast());
        assertFalse(playing());
        assertEquals(R.drawable.ic_play_arrow_white_36dp, background(play));
    }

    @Test
    public void fullPlayerPlaysTheQueueWithRepeatShuffleAndSeek() throws Exception {
        list.getAdapter().getView(0, null, list).performClick();
        MusicPlayerActivity full = Robolectric.buildActivity(MusicPlayerActivity.class,
            shadowOf(main).getNextStartedActivity()).setup().get();
        View root = full.getWindow().getDecorView();
        serve();
        assertEquals("Song: " + row(0).getTitle(), text(root, R.id.tv_current_song));
        assertEquals("Artist: " + row(0).getArtist(), text(root, R.id.tv_current_singer));
        assertEquals("URL: " + row(0).getUrl(), text(root, R.id.tv_current_url));
        // The artwork rotates while the track plays.
        assertTrue(root.findViewById(R.id.img_track).getAnimation() instanceof RotateAnimation);
        FragmentPlayerListSongs songs = null;
        // The queue fragment is found by type among the activity's fragments. The last match wins,
        // and songs stays null if there is none.
        for (Fragment f : full.getSupportFragmentManager().getFragments()) {
            songs = f instanceof FragmentPlayerListSongs ? (FragmentPlayerListSongs) f : songs;
        }
        ListView queue = (ListView) songs.getView().findViewById(R.id.list_song);
        assertEquals(18, queue.getAdapter().getCount());
        // Two nexts move from position 0 to 2 and the queue list's selection follows. prev then
        // steps back to row 1.
        click(root, R.id.btn_next);
        click(root, R.id.btn_next);
        assertEquals(2, queue.getSelectedItemPosition());
        click(root, R.id.btn_prev);
        assertEquals(row(1), manager.getCurrentTrack());
        click(root, R.id.btn_play);
        assertFalse(playing());
        assertEquals(R.drawable.ic_play_arrow_white_36dp,
            background(root.findViewById(R.id.btn_play)));
        // The seek is applied on stop-tracking, not on setProgress. Here progress 25 lands the
        // player at 2500 ms while paused.
        SeekBar seek = (SeekBar) root.findViewById(R.id.seekBar1);
        seek.setProgress(25);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        settle();
        assertEquals(2500, manager.getMediaPlayer().getCurrentPosition());
        click(root, R.id.btn_play);
        assertTrue(playing());

        // The popup itself is never shown, so its items are built from the same menu resource and
        // handed to onMenuItemClick directly, after img_menu on row 1 has been clicked.
        View menuButton = queue.getAdapter().getView(1, null, queue).findViewById(R.id.img_menu);
        menuButton.performClick();
        Menu menu = new PopupMenu(full, menuButton).getMenu();
        full.getMenuInflater().inflate(R.menu.popup_menu_songs_listen, menu);
        songs.onMenuItemClick(menu.findItem(R.id.action_add_to_playlist));
        assertEquals(full.getString(R.string.title_add_to_playlist),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        songs.onMenuItemClick(menu.findItem(R.id.action_share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(full).getNextStartedActivity().getAction());
        songs.onMenuItemClick(menu.findItem(R.id.action_download));
        // The download is held in runningTask and cancelled so it does not keep running into later
        // steps.
        assertTrue(full.runningTask != null);
        full.runningTask.cancel(true);

        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        // Row 16 fails to load: the song text still changes, but full.player stays null.
        // playableStreams then makes row 17 load again.
        queue.getAdapter().getView(16, null, queue).performClick();
        serve();
        assertEquals("Song: " + row(16).getTitle(), text(root, R.id.tv_current_song));
        assertNull(full.player);
        TestHost.playableStreams();
        queue.getAdapter().getView(17, null, queue).performClick();
        serve();
        assertEquals(row(17), manager.getCurrentTrack());
        assertEquals(18, manager.getPlayList().size());
        // Repeat on: ten seconds of clock let row 17 run out, and the same track is current and
        // playing again.
        click(root, R.id.cb_repeat);
        assertTrue(EqualizerUtils.isRepeatOn(full));
        TestHost.idleFor(10000);
        settle();
        assertEquals(row(17), manager.getCurrentTrack());
        assertTrue(playing());
        // Repeat off and shuffle on: after the next ten seconds a different track plays, even
        // though row 17 is the last feed row.
        click(root, R.id.cb_repeat);
        click(root, R.id.cb_shuffle);
        assertFalse(EqualizerUtils.isRepeatOn(full));
        assertTrue(EqualizerUtils.isShuffleOn(full));
        TestHost.idleFor(10000);
        settle();
        assertNotEquals(row(17), manager.getCurrentTrack());
        assertTrue(playing());
    }

    @Test
    public void rowMenuAddsToThePlayQueue() throws Exception {
        // The tracks fragment is the one whose view holds the same ListView that setUp found.
        FragmentTracks tracks = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tracks = f.getView() != null && f.getView().findViewById(R.id.list_tracks) == list
                ? (FragmentTracks) f : tracks;
        }
        Menu menu = new PopupMenu(main, list).getMenu();
        main.getMenuInflater().inflate(R.menu.popup_menu_songs, menu);
        String[] toasts = {" was added to the play queue", " is already in the current play queue",
            " was added to the play queue"};
        // Row 3 twice, then row 4. The second add of the same track is refused with its own toast,
        // so the queue ends with two tracks.
        int[] rows = {3, 3, 4};
        for (int i = 0; i < rows.length; i++) {
            list.getAdapter().getView(rows[i], null, list).findViewById(R.id.img_menu).performClick();
            tracks.onMenuItemClick(menu.findItem(R.id.action_add_to_play));
            assertEquals(row(rows[i]).getTitle() + toasts[i], ShadowToast.getTextOfLatestToast());
            serve();
        }
        assertEquals(2, manager.getPlayList().size());
        // The first added track becomes current and plays in the small player, and adding to the
        // queue never opens the full player.
        assertEquals(row(3), manager.getCurrentTrack());
        assertTrue(playing());
        assertEquals(row(3).getTitle(), text(screen, R.id.tv_small_song));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void equalizerSwitchWorksOnThePlayerAndQuitReleasesIt() throws Exception {
        list.getAdapter().getView(0, null, list).performClick();
        serve();
        // Takes the full-player start left by the row tap, so the next reads see only the
        // equalizer starts.
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).clickMenuItem(R.id.action_equalizer);
        Intent fromMenu = shadowOf(main).getNextStartedActivity();
        assertEquals(EqualizerActivity.class.getName(), fromMenu.getComponent().getClassName());
        ((ViewGroup) main.findViewById(R.id.layout_menu)).getChildAt(4).performClick();
        assertEquals(EqualizerActivity.class.getName(),
            shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        EqualizerActivity equalizer = Robolectric.buildActivity(EqualizerActivity.class, fromMenu)
            .setup().get();
        Switch toggle = (Switch) equalizer.findViewById(R.id.switch_equalizer);
        // The switch starts off. Each click flips both the saved setting and the live Equalizer's
        // enabled flag.
        assertFalse(toggle.isChecked());
        assertEquals(equalizer.getString(R.string.info_equalizer_on),
            text(equalizer.getWindow().getDecorView(), R.id.tv_info));
        toggle.performClick();
        assertTrue(EqualizerUtils.isEqualizerOn(equalizer));
        assertTrue(EqualizerUtils.getEqualizer().getEnabled());
        toggle.performClick();
        assertFalse(EqualizerUtils.getEqualizer().getEnabled());
        toggle.performClick();
        assertTrue(EqualizerUtils.getEqualizer().getEnabled());
        // Quitting through back and the dialog releases the equalizer and the player and hides the
        // small player. The saved equalizer setting stays on.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        serve();
        assertNull(EqualizerUtils.getEqualizer());
        assertTrue(EqualizerUtils.isEqualizerOn(equalizer));
        assertNull(manager.getMediaPlayer());
        assertTrue(main.isFinishing());
        assertEquals(View.GONE, main.findViewById(R.id.layout_child_listen).getVisibility());
    }

    @Test
    public void receiverHandsOnEachEventAndProgressIsAPercentOfTheTrack() {
        List<String> calls = new ArrayList<>();
        // A dynamic proxy records each callback as its method name plus first argument. For
        // example, onPlayStateChanged(false) becomes onPlayStateChangedfalse.
        main.setPlayerCallback((PlayerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {PlayerCallback.class},
            (proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : args[0]))));
        PlayerBroadcastReceiver receiver = new PlayerBroadcastReceiver(main);
        String p = main.getPackageName() + ".action.";
        manager.setMediaPlayer(new MediaPlayer());
        // Eleven actions, including DIMISS_LOADING as spelled and an empty one, yield the nine
        // calls listed below. UPDATE_POS with no value extra reports -1.
        for (String event : new String[] {"NEXT", "LOADING", "DIMISS_LOADING", "ERROR", "PAUSE",
            "STOP", "PLAY", "UPDATE_POS", "UPDATE_STATUS", "SEEK", ""}) {
            receiver.onReceive(main, new Intent(p + "ACTION_BROADCAST_PLAYER")
                .putExtra("action", event.isEmpty() ? "" : p + event));
        }
        assertEquals(Arrays.asList("onPlayStateChangedfalse", "onPlayerReset", "onPlayerPrepared",
            "onPlaybackPaused", "onPlayStateChangedfalse", "onPlaybackStopped", "onPlayStateChangedtrue",
            "onPlaybackProgress-1", "onPlaybackCompleted"), calls);
        // Handling these events also released the manager's player.
        assertNull(manager.getMediaPlayer());
        // A wrong intent action, a missing action extra, an empty intent and a null intent are all
        // ignored without throwing, so the count stays at 9.
        receiver.onReceive(main, new Intent(p + "OTHER").putExtra("action", p + "PLAY"));
        receiver.onReceive(main, new Intent(p + "ACTION_BROADCAST_PLAYER"));
        receiver.onReceive(main, new Intent());
        receiver.onReceive(main, null);
        assertEquals(9, calls.size());
        // With no callback set, ERROR still shows the error toast.
        ShadowToast.reset();
        main.setPlayerCallback(null);
        receiver.onReceive(main,
            new Intent(p + "ACTION_BROADCAST_PLAYER").putExtra("action", p + "ERROR"));
        assertEquals(main.getString(R.string.info_play_song_error), ShadowToast.getTextOfLatestToast());

        main.setPlayerCallback(main);
        manager.setPlayQueue(new ArrayList<>(Arrays.asList(row(0))));
        manager.setCurrentTrack(row(0));
        SeekBar bar = (SeekBar) main.findViewById(R.id.small_seekBar);
        long duration = row(0).getDuration();
        // A quarter of the duration sets progress to 25, and positions 0 and -1 leave it at 25.
        for (long position : new long[] {duration / 4, 0, -1}) {
            receiver.onReceive(main, new Intent(p + "ACTION_BROADCAST_PLAYER")
                .putExtra("action", p + "UPDATE_POS").putExtra("value", (int) position));
            assertEquals(25, bar.getProgress());
        }
        assertNull(main.interstitialAd);
        // duration * 61 / 200 is 30.5 percent, which shows as 30 and reaches the 30 percent ad
        // step, so an interstitial is created.
        main.onPlaybackProgress((int) (duration * 61 / 200));
        assertEquals(30, bar.getProgress());
        assertTrue(main.interstitialAd != null);
    }

    @Test
    public void queueChoosesTheNextTrackAndTheServiceStopsAfterTheLast() throws Exception {
        manager.setPlayQueue(new ArrayList<>(Arrays.asList(row(0), row(1), row(2))));
        manager.setCurrentTrack(row(2));
        // With the current track last of three, next(false, false) returns null, next(false, true)
        // wraps to row 0, and previous steps back to row 2.
        assertNull(manager.next(false, false));
        assertEquals(row(0), manager.next(false, true));
        assertEquals(row(2), manager.previous());
        Set<Track> seen = new HashSet<>();
        // Forty shuffled steps never return the current track, and over three tracks they reach
        // every one.
        for (int i = 0; i < 40; i++) {
            Track before = manager.getCurrentTrack();
            assertNotEquals(before, manager.next(true, false));
            seen.add(manager.getCurrentTrack());
        }
        assertEquals(3, seen.size());
        // Built without an intent; after a(50) on its SeekBarProgressListener, full.player is
        // still null.
        MusicPlayerActivity full = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        new SeekBarProgressListener(full).a(50);
        assertNull(full.player);

        // Row 17 is the last feed row. Once it runs out, playback stops, the track stays current
        // and the small button shows the play icon.
        list.getAdapter().getView(17, null, list).performClick();
        serve();
        TestHost.idleFor(10000);
        settle();
        assertFalse(playing());
        assertEquals(row(17), manager.getCurrentTrack());
        assertEquals(R.drawable.ic_play_arrow_white_36dp,
            background(main.findViewById(R.id.btn_small_play)));
    }
}
