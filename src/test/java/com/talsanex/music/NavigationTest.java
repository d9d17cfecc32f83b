/*
 * Drives MainActivity, ShowUrlActivity and SplashActivity under Robolectric to check navigation:
 * drawer rows and pager tabs, the about and storage-permission dialogs, the order in which the
 * back key closes things, ad placement, and an offline start. Each test starts the app through
 * TestHost after setUp has run TestHost.useStandIn and granted external-storage write access, so a
 * permission dialog appears only where a test denies it again. Small helpers read the drawer
 * highlight, the action bar title and dialog buttons. settle draws the window so drawer slides
 * finish, and click idles the looper so button handlers run before the asserts.
 */
package com.talsanex.music;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.MusicPlayerManager;
import unnamed.Playlist;
import unnamed.Track;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * One shared back key-down event, passed both to onKeyDown and to dialog key listeners.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /**
     * Runs before every test. The storage test denies the permission again before starting the
     * app, because a granted permission means no permission dialog is expected.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.useStandIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    }

    /**
     * True when the row's background color equals divider_color, which is how the selected drawer
     * row is marked. The cast throws ClassCastException if a row's background is not a
     * ColorDrawable.
     */
    private static boolean lit(ViewGroup menu, int row) {
        return ((ColorDrawable) menu.getChildAt(row).getBackground()).getColor()
            == menu.getResources().getColor(R.color.divider_color);
    }

    /**
     * Throws NullPointerException if the activity has no action bar or the bar has no title.
     */
    private static String title(MainActivity main) {
        return main.getSupportActionBar().getTitle().toString();
    }

    /** Runs the drawer's slide to its end, as drawn frames would. */
    private static void settle(MainActivity main) {
        // A 1x1 bitmap is enough. Drawing the decor view lets the drawer's drag helper take its
        // next settle step, and the clock advance gives that step time to move.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Three rounds of 500 ms each, with a draw after each, cover the close. With fewer rounds
        // the drawer could still be mid-slide, and isDrawerOpen could still report true.
        for (int i = 0; i < 3; i++) {
            TestHost.idleFor(500);
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * Returns onKeyDown's result. The quit test asserts true, meaning the activity consumed the
     * key.
     */
    private static boolean back(MainActivity main) {
        return main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
    }

    /**
     * Throws for dialogs that are not AlertDialogs. idleFor(0) runs whatever the click posted, so
     * the caller's asserts see its effects.
     */
    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        TestHost.idleFor(0);
    }

    @Test
    public void drawerRowShowsItsPageAndTabsMoveTheHighlight() throws Exception {
        MainActivity main = TestHost.startApp();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View left = main.findViewById(R.id.left_layout);
        ViewGroup menu = main.findViewById(R.id.layout_menu);
        ViewPager pager = main.findViewById(R.id.pager);
        String[] titles = {"Tracks", "Top hits", "Album", "Playlist", "Equalizer", "Downloaded"};
        for (int i = 0; i < titles.length; i++) {
            View row = menu.getChildAt(i);
            assertEquals(titles[i], row.<TextView>findViewById(R.id.tv_title).getText().toString());
            // Only the first five rows take their icon from main.drawerIconIds, so that array
            // needs at least five entries. Row 5 (Downloaded) must use the download icon resource.
            assertEquals(i < 5 ? main.drawerIconIds[i] : R.drawable.ic_file_download_grey600_24dp,
                shadowOf(row.<ImageView>findViewById(R.id.img_icon).getDrawable())
                    .getCreatedFromResId());
        }
        // Opened without animation, so only the close triggered by the row click has to be
        // settled.
        drawer.openDrawer(left, false);
        // Clicking row 1 must close the drawer, move the pager to page 1, set the title and light
        // row 1. settle runs before isDrawerOpen is checked.
        menu.getChildAt(1).performClick();
        settle(main);
        assertFalse(drawer.isDrawerOpen(left));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Top hits", title(main));
        assertTrue(lit(menu, 1));
        // The tab strip's first child holds the tab views. Clicking tab 3 must sync the drawer
        // back the other way: row 3 is lit and row 1 is cleared.
        ViewGroup tabs = (ViewGroup) main.<ViewGroup>findViewById(R.id.pagertabstrip).getChildAt(0);
        tabs.getChildAt(3).performClick();
        TestHost.idleFor(0);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Playlist", title(main));
        assertTrue(lit(menu, 3));
        assertFalse(lit(menu, 1));
    }

    @Test
    public void drawerIdsMapToPagesAndTheEqualizerRowOpensItsScreen() throws Exception {
        MainActivity main = TestHost.startApp();
        ViewGroup menu = main.findViewById(R.id.layout_menu);
        ViewPager pager = main.findViewById(R.id.pager);
        // Row 4 is skipped here because it opens the equalizer rather than a page. Worked case:
        // row 5 maps to page 4, and the title becomes tabTitles.get(4).
        for (int row : new int[] {0, 1, 2, 3, 5}) {
            menu.getChildAt(row).performClick();
            TestHost.idleFor(0);
            assertEquals(row == 5 ? 4 : row, pager.getCurrentItem());
            assertEquals(main.tabTitles.get(pager.getCurrentItem()), title(main));
            assertTrue(lit(menu, row));
        }
        // No activity has been started so far, so the next started activity can only come from the
        // row 4 click.
        assertNull(shadowOf(main).getNextStartedActivity());
        menu.getChildAt(4).performClick();
        TestHost.idleFor(0);
        assertEquals(EqualizerActivity.class.getName(),
            shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The pager stays on page 4 and row 5 stays lit, as the loop's last step left them. The
        // equalizer row itself never gets the highlight.
        assertEquals(4, pager.getCurrentItem());
        assertEquals("Downloaded", title(main));
        assertTrue(lit(menu, 5));
        assertFalse(lit(menu, 4));
    }

    @Test
    public void aboutDialogSharesTheAppOrOpensItsPage() throws Exception {
        MainActivity main = TestHost.startApp();
        ShadowActivity shadow = shadowOf(main);
        shadow.clickMenuItem(R.id.action_about_us);
        // The about dialog is a plain list of two items. Item 0 shares the app and item 1 opens
        // its page.
        ListView items = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(2, items.getAdapter().getCount());
        items.performItemClick(null, 0, 0);
        // The started intent carries the actual share intent in its EXTRA_INTENT, as a chooser
        // does.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://hearthis.at/"));
        shadow.clickMenuItem(R.id.action_about_us);
        items = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        items.performItemClick(null, 1, 1);
        Intent open = shadow.getNextStartedActivity();
        assertEquals(ShowUrlActivity.class.getName(), open.getComponent().getClassName());
        // The captured intent is replayed into a real ShowUrlActivity. This checks that the
        // activity loads the same page and hides loadingView only once the page has finished.
        ShowUrlActivity page = Robolectric.buildActivity(ShowUrlActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://hearthis.at/", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.loadingView.getVisibility());
        // Robolectric's WebView never finishes a load on its own, so the client's onPageFinished
        // is called by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://hearthis.at/");
        assertEquals(View.GONE, page.loadingView.getVisibility());
    }

    @Test
    public void storageDialogAsksForThePermissionOrOpensTheSettings() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE_EXTERNAL_STORAGE);
        MainActivity main = TestHost.startApp();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.request_permissions), shadowOf(dialog).getMessage());
        click(dialog, BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Pins the request code MainActivity sends with the permission request.
        assertEquals(188, request.requestCode);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Denied once, the system wants a rationale first: this dialog is one, so OK asks again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        // The same dialog object is shown again rather than rebuilt, so both buttons are exercised
        // on one instance.
        dialog.show();
        click(dialog, BUTTON_POSITIVE);
        // A different PermissionsRequest object proves that OK made a second request.
        assertNotSame(request, shadowOf(main).getLastRequestedPermission());
        dialog.show();
        click(dialog, BUTTON_NEGATIVE);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app's own package details screen.
        assertEquals("package:com.talsanex.music", settings.getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Once the permission is granted, a fresh start must build no dialog, so the latest dialog
        // is still the old one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backOnTheMainScreenAsksToQuitThenReleasesAndFinishes() throws Exception {
        MainActivity main = TestHost.startApp();
        assertTrue(back(main));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Quit the app?", shadowOf((AlertDialog) confirm).getMessage().toString());
        assertFalse(main.isFinishing());
        // Cleared so that the next started service is the one sent by the positive click.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        click(confirm, BUTTON_POSITIVE);
        // Quitting must send the service an action ending in .action.STOP and then finish the
        // activity.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
            .getAction().endsWith(".action.STOP"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesSearchThenDetailThenDrawerAndDialogsLetGo() throws Exception {
        MainActivity main = TestHost.startApp();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View left = main.findViewById(R.id.left_layout);
        // Submitting a query pushes one fragment onto the back stack and locks the drawer closed
        // while results show.
        main.searchView.setIconified(false);
        main.searchView.setQuery("midnight harbor", true);
        TestHost.idleFor(0);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(left));
        // The query is emptied first, so the first back press collapses the search view. The
        // second back press pops the results fragment, unlocks the drawer, shows the pager again
        // and restores the Tracks title.
        main.searchView.setQuery("", false);
        back(main);
        assertTrue(main.searchView.isIconified());
        back(main);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(left));
        assertEquals(View.VISIBLE, main.findViewById(R.id.pager).getVisibility());
        assertEquals("Tracks", title(main));
        // With the drawer open, back closes it instead of asking to quit, so no dialog exists
        // afterwards.
        drawer.openDrawer(left, false);
        back(main);
        settle(main);
        assertFalse(drawer.isDrawerOpen(left));
        assertNull(ShadowDialog.getLatestDialog());
        // With nothing else open, back now shows the quit dialog. Its negative button dismisses it
        // and leaves the activity running.
        back(main);
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm, BUTTON_NEGATIVE);
        assertFalse(confirm.isShowing());
        assertFalse(main.isFinishing());
        // the progress dialog keeps the back key only
        main.showProgressDialog();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Dialog keeps its key listener in the private field mOnKeyListener, read here by
        // reflection. Returning true for back consumes the key, so the dialog is not cancelled by
        // it.
        DialogInterface.OnKeyListener keys = ReflectionHelpers.getField(progress, "mOnKeyListener");
        assertTrue(keys.onKey(progress, KeyEvent.KEYCODE_BACK, BACK));
        assertFalse(keys.onKey(progress, KeyEvent.KEYCODE_VOLUME_UP, BACK));
        main.dismissProgressDialog();
        // cancel buttons drop the dialog reference
        main.showPlaylistDialog(false, null, null);
        click(main.activeDialog, BUTTON_NEGATIVE);
        assertNull(main.activeDialog);
        // A playlist is added first so the add-to-playlist dialog has an entry to list.
        main.dataManager.getPlaylists().add(new Playlist(1, "Mix"));
        main.showAddToPlaylistDialog(main.dataManager.getFeedTracks().get(0), null);
        click(main.activeDialog, BUTTON_NEGATIVE);
        assertNull(main.activeDialog);
    }

    @Test
    public void adsShowBannerAndInterstitialEveryEighthSearchAndAt30PercentSteps() throws Exception {
        MainActivity main = TestHost.startApp();
        ViewGroup ad = main.findViewById(R.id.layout_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertTrue(ad.getChildAt(0) instanceof AdView);
        // With ads on, the small player is laid out above the ad layout.
        assertEquals(R.id.layout_ad, ((RelativeLayout.LayoutParams) main.findViewById(
            R.id.layout_child_listen).getLayoutParams()).getRule(RelativeLayout.ABOVE));
        // Sixteen searches: the interstitial is created only after the 8th and 16th (for example
        // 16 % 8 == 0). The field is reset each round, so each check sees only that search's
        // effect.
        for (int i = 1; i <= 16; i++) {
            main.searchView.setQuery("rain " + i, true);
            TestHost.idleFor(0);
            assertEquals(i % 8 == 0, main.interstitialAd != null);
            main.interstitialAd = null;
        }
        Track track = main.dataManager.getFeedTracks().get(0);
        MusicPlayerManager.getInstance().addToPlayList(track);
        MusicPlayerManager.getInstance().setCurrentTrack(track);
        // Progress is fed as a position of duration * percent / 100. Of the tens from 10 to 90,
        // only 30, 60 and 90 create an interstitial.
        for (int percent = 10; percent < 100; percent += 10) {
            main.onPlaybackProgress((int) (track.getDuration() * percent / 100));
            assertEquals(percent % 30 == 0, main.interstitialAd != null);
            main.interstitialAd = null;
        }
    }

    @Test
    public void offlineStartOffersTheWifiSettingsThenGoesOnWithoutAds() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.info_wifi_settings),
            shadowOf((AlertDialog) dialog).getMessage().toString());
        // The dialog consumes back and stays up, and splash.loaded stays false, so the user must
        // pick a button.
        assertTrue(dialog.dispatchKeyEvent(BACK));
        assertTrue(dialog.isShowing());
        assertFalse(splash.loaded);
        // The positive button opens the Wi-Fi settings and marks the splash as loaded.
        click(dialog, BUTTON_POSITIVE);
        assertEquals("android.settings.WIFI_SETTINGS",
            shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.loaded);
        Intent next = null;
        // MainActivity is started only after more queued work runs. The loop polls up to 100
        // times, sleeping 10 ms of real time and advancing 100 ms of looper time per round. If
        // nothing starts, next stays null and the following line throws.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(10);
            TestHost.idleFor(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Started offline, the ad layout is gone and the small player aligns to the parent bottom
        // instead of sitting above the ad.
        assertEquals(View.GONE, main.findViewById(R.id.layout_ad).getVisibility());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) main.findViewById(
            R.id.layout_child_listen).getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
    }
}
