/*
 * Base activity for the app's screens. onCreate loads the shared colours and typefaces, takes the
 * SessionManager instance and registers a PlayerBroadcastReceiver for the broadcast MusicService
 * sends; onDestroy unregisters it. The receiver is built around this activity, and playerListener
 * is where a screen plugs in its PlayerCallback. Subclasses call the helpers for fragment
 * navigation, the search box, toasts, dialogs, sharing and downloads, and override releasePlayers
 * and refreshTracksTab. The dialog helpers keep the dialog shown last in activeDialog, and
 * downloadTrack keeps its task in runningTask so releasePlayers can cancel it.
 */
package com.talsanex.music;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ypyproductions.materialdialogs.DialogBuilder;

import java.io.File;
import java.util.ArrayList;

import unnamed.Action;
import unnamed.DBTask;
import unnamed.DeviceUtils;
import unnamed.Playlist;
import unnamed.PlayerCallback;
import unnamed.SearchCallback;
import unnamed.SessionManager;
import unnamed.StorageUtils;
import unnamed.Track;

/**
 * Base of the app's activities: the shared colours and typefaces, the data store, the player
 * events from the music service, fragment navigation, the search box and the dialogs.
 */
public class DBFragmentActivity extends AppCompatActivity {
    public static final String TAG = DBFragmentActivity.class.getSimpleName();
    public SessionManager dataManager;
    /**
     * Only one callback is held; setPlayerCallback replaces any earlier one.
     */
    public PlayerCallback playerListener;
    /**
     * Points at the dialog shown last; each dialog helper overwrites it.
     */
    public Dialog activeDialog;
    /**
     * Only the latest download is kept here, so a download started while another runs replaces the
     * reference to the first.
     */
    public DBTask runningTask;
    /**
     * Null until setupSearchView finds a search item with an action view, and it stays null
     * otherwise.
     */
    public SearchView searchView;
    public int accentColor;
    public int backgroundColor;
    public int textColor;
    public int playerBackgroundColor;
    public Typeface typefaceBold;
    public Typeface typefaceNormal;
    public Typeface typefaceLight;
    /**
     * Parallel to drawerTitleIds: the icon and title at the same index belong to one drawer entry,
     * five in all.
     */
    public int[] drawerIconIds = {
        R.drawable.ic_music_note_grey600_24dp, R.drawable.ic_whatshot_grey600_24dp,
        R.drawable.ic_album_grey600_24dp, R.drawable.ic_queue_music_grey600_24dp,
        R.drawable.ic_equalizer_grey600_24dp
    };
    public int[] drawerTitleIds = {
        R.string.title_tracks, R.string.title_top_hits, R.string.title_album,
        R.string.title_playlist, R.string.title_equalizer
    };
    InterstitialAd interstitialAd;
    private boolean mainScreen;
    private PlayerBroadcastReceiver playerReceiver;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = SessionManager.getInstance();
        accentColor = getResources().getColor(R.color.main_color_accent);
        backgroundColor = getResources().getColor(R.color.background_color);
        textColor = getResources().getColor(R.color.text_color);
        playerBackgroundColor = getResources().getColor(R.color.player_background);
        typefaceBold = Typeface.DEFAULT_BOLD;
        typefaceNormal = Typeface.DEFAULT;
        typefaceLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
        playerReceiver = new PlayerBroadcastReceiver(this);
        // The action matches the one MusicService.send builds from the package name.
        IntentFilter filter = new IntentFilter(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
        // The overload taking an export flag exists only from TIRAMISU on; the flag keeps other
        // apps from reaching this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(playerReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(playerReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; each activity instance registers and
        // unregisters its own receiver.
        unregisterReceiver(playerReceiver);
        // Dismissing here keeps an open progress dialog from outliving its window.
        dismissProgressDialog();
    }

    /**
     * On the main screen the back key asks whether to quit.
     */
    public void setMainScreen(boolean isMainScreen) {
        mainScreen = isMainScreen;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mainScreen) {
            showConfirmDialog(R.string.title_confirm, R.string.info_quit, R.string.title_ok,
                R.string.title_cancel, new FinishActivityCallback(this));
            // Returning true consumes the key, so the activity stays open until the user confirms.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The home button of a screen other than the main one goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes the app's folder on the SD card.
     */
    public void checkStorage() {
        if (DeviceUtils.hasSdCard()) {
            File folder = StorageUtils.getAppFolder(this, getString(R.string.app_name));
            if (!folder.exists()) {
                // mkdirs also makes missing parent folders; its result is not checked.
                folder.mkdirs();
            }
        }
    }

    public void showInterstitialAd() {
        // A new ad object is made on each call, and it shows itself as soon as onAdLoaded fires.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Sends an action, given without the package name, to the music service.
     */
    public void startMusicService(String action) {
        // For example ".action.NEXT" becomes the package name plus ".action.NEXT", and
        // MusicService cuts the package name off again.
        startService(new Intent(this, MusicService.class).setAction(getPackageName() + action));
    }

    public void setPlayerCallback(PlayerCallback callback) {
        playerListener = callback;
    }

    /**
     * Shows an added fragment again; false when it is not added.
     */
    public boolean backStack(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return false;
        }
        // Only shows this fragment; other fragments keep their visibility.
        getSupportFragmentManager().beginTransaction().show(fragment).commit();
        return true;
    }

    /**
     * Goes back one pushed fragment, then runs the callback; false when none was pushed.
     */
    public boolean backStack(Action callback) {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return false;
        }
        // The immediate pop finishes before the callback runs, so the callback sees the screen
        // after going back.
        getSupportFragmentManager().popBackStackImmediate();
        if (callback != null) {
            callback.run();
        }
        return true;
    }

    public void goToFragment(String tag, int containerId, String className, Bundle args) {
        // add rather than replace leaves the fragments beneath in place; the tag names both the
        // fragment and its back-stack entry.
        getSupportFragmentManager().beginTransaction()
            .add(containerId, Fragment.instantiate(this, className, args), tag)
            .addToBackStack(tag).commit();
    }

    /**
     * Like goToFragment, hiding the fragment tagged fromTag until this one is popped.
     */
    public void goToFragmentFrom(String tag, int containerId, String className, String fromTag,
        Bundle args) {
        Fragment from = getSupportFragmentManager().findFragmentByTag(fromTag);
        // The hide is recorded in the same back-stack entry, so popping it shows the earlier
        // fragment again.
        getSupportFragmentManager().beginTransaction().hide(from)
            .add(containerId, Fragment.instantiate(this, className, args), tag)
            .addToBackStack(tag).commit();
    }

    public void setupSearchView(Menu menu, int itemId, SearchCallback callback) {
        MenuItem item = menu.findItem(itemId);
        // A missing menu item gives a null searchView; then no listeners are set and
        // hideSearchKeyboard does nothing.
        searchView = item == null ? null : (SearchView) item.getActionView();
        if (searchView != null) {
            searchView.setOnQueryTextListener(new SearchQueryListener(this, callback));
            searchView.setOnCloseListener(new MenuCollapseListener(this, callback));
            searchView.setOnSearchClickListener(new SearchClickListener(this, callback));
        }
    }

    public void hideSearchKeyboard() {
        if (searchView != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
            // The window token ties the request to the window that holds searchView.
            manager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
            searchView.clearFocus();
        }
    }

    /**
     * Gives a button its background picture, tinted with color when tinted is set.
     */
    public void setupButton(int id, int color, int backgroundId, boolean tinted) {
        Button button = (Button) findViewById(id);
        button.setBackgroundResource(backgroundId);
        if (tinted) {
            button.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void showToast(int messageId) {
        showToast(getString(messageId));
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs the action when the positive button is pressed.
     */
    public void showConfirmDialog(int titleId, int messageId, int positiveId, int negativeId,
        Action action) {
        activeDialog = new DialogBuilder(this).backgroundColor(backgroundColor).title(titleId)
            .titleColor(textColor).content(messageId).positiveText(positiveId)
            .positiveColor(accentColor).negativeText(negativeId).negativeColor(accentColor)
            .typeface(typefaceBold, typefaceNormal)
            .callback(new MaterialDialogCallbackAdapter(this, action, null)).build();
        activeDialog.show();
    }

    /**
     * Asks for a name to create a playlist, or with isEdit to rename the given one.
     */
    public void showPlaylistDialog(boolean isEdit, Playlist playlist, Action callback) {
        View view = getLayoutInflater().inflate(R.layout.dialog_playlist, null);
        EditText name = (EditText) view.findViewById(R.id.ed_playlist_name);
        // With isEdit but no playlist, the title still says rename while the field starts empty.
        if (isEdit && playlist != null) {
            name.setText(playlist.getName());
        }
        activeDialog = new AlertDialog.Builder(this)
            .setTitle(isEdit ? R.string.title_rename_playlist : R.string.title_create_playlist)
            .setView(view)
            .setPositiveButton(R.string.title_save,
                new CreatePlaylistDialogListener(this, name, isEdit, playlist, callback))
            .setNegativeButton(R.string.title_cancel, new ClearDialogRefListener(this)).create();
        activeDialog.show();
    }

    /**
     * Lets the user pick a playlist for the track, or, with none yet, offers to create one.
     */
    public void showAddToPlaylistDialog(Track track, Action callback) {
        ArrayList<Playlist> playlists = dataManager.getPlaylists();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A null or empty list falls through to the message that offers to create a playlist.
        if (playlists != null && playlists.size() > 0) {
            // names keeps the order of playlists, so the index the user picks matches the same
            // entry in the list handed to the listener.
            String[] names = new String[playlists.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = playlists.get(i).getName();
            }
            builder.setTitle(R.string.title_add_to_playlist)
                .setItems(names, new PlaylistChoiceDialogListener(this, track, playlists, callback))
                .setNegativeButton(R.string.title_cancel, new ResetDialogRefListener(this));
        } else {
            builder.setTitle(R.string.title_add_to_playlist)
                .setMessage(R.string.info_no_playlist_create)
                .setPositiveButton(R.string.title_ok, new ConfirmDialogListener(this, track, callback))
                .setNegativeButton(R.string.title_cancel, new NoOpDialogClickListener(this));
        }
        activeDialog = builder.create();
        activeDialog.show();
    }

    public void shareTrack(Track track) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, track.getTitle())
            .putExtra(Intent.EXTRA_TEXT, track.getTitle() + " " + track.getUrl());
        startActivity(Intent.createChooser(intent, getString(R.string.title_share)));
    }

    /**
     * Downloads the track into the app's folder.
     */
    public void downloadTrack(Track track) {
        File folder = StorageUtils.getAppFolder(this, getString(R.string.app_name));
        // Made here in case it does not exist yet; mkdirs leaves an existing folder alone.
        folder.mkdirs();
        // The file name comes from the track id, for example 42.mp3 for id 42, so downloading the
        // same track again targets the same file.
        String fileName = track.getId() + ".mp3";
        runningTask = new DBTask(new DownloadTask(this, track, track.getDownloadUrl(),
            new File(folder, fileName), folder, fileName));
        runningTask.execute();
    }

    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.title_loading));
        // Not cancelable, so it stays until dismissProgressDialog; key events go to
        // BackKeyListener.
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new BackKeyListener(this));
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field makes a second call, such as the one from onDestroy, do nothing.
            progressDialog = null;
        }
    }

    /**
     * Stops work that would outlive the screen; subclasses add their players.
     */
    public void releasePlayers() {
        if (runningTask != null) {
            runningTask.cancel(true);
            // The reference is cleared after cancelling, so a later call does nothing.
            runningTask = null;
        }
    }

    /**
     * Shows the downloaded tracks again, on screens that list them.
     */
    public void refreshTracksTab() {
    }
}
