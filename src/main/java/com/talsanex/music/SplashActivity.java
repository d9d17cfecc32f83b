/*
 * Start-up screen that checks for a network, runs the load steps as a DBTask and, once they end,
 * fades in the logo and moves on to MainActivity. When offline, it shows a dialog that cannot be
 * dismissed, and the same start action is handed to that dialog's callbacks. The loaded flag makes
 * sure loading begins only once, whichever path triggers it.
 */
package com.talsanex.music;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.ypyproductions.materialdialogs.DialogBuilder;

import java.io.File;

import unnamed.Action;
import unnamed.DBTask;
import unnamed.DeviceUtils;
import unnamed.SessionManager;
import unnamed.StorageUtils;

/**
 * The launcher: loads the saved data in the background, shows the logo and opens the main
 * screen. Offline, it first offers the Wi-Fi settings.
 */
public class SplashActivity extends DBFragmentActivity {
    /**
     * Set by the first startLoading call, so any later call does nothing.
     */
    boolean loaded;
    View progressView;
    View logoView;
    final Handler handler = new Handler();
    final Loader loader = new Loader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressView = findViewById(R.id.progressBar1);
        logoView = findViewById(R.id.img_logo);
        Action start = new Action() {
            @Override
            public void run() {
                startLoading();
            }
        };
        if (DeviceUtils.isOnline(this)) {
            start.run();
        } else {
            // cancelable(false) stops the dialog from closing on an outside touch, and key presses
            // go to BackKeyDialogListener.
            activeDialog = new DialogBuilder(this).title(R.string.title_no_internet)
                .content(R.string.info_wifi_settings).positiveText(R.string.title_settings)
                .negativeText(R.string.title_cancel).positiveColor(accentColor)
                .negativeColor(accentColor).cancelable(false)
                .callback(new MaterialDialogCallbackAdapter(this, new WifiSettingsCallback(this, start),
                    start)).build();
            activeDialog.setOnKeyListener(new BackKeyDialogListener(this));
            activeDialog.show();
        }
    }

    private void startLoading() {
        if (!loaded) {
            loaded = true;
            progressView.setVisibility(View.VISIBLE);
            // The progress view is shown before the task starts, because DBTask runs
            // SplashStepListener's onPreExecute at once on this thread.
            new DBTask(new SplashStepListener(this)).execute();
        }
    }

    /**
     * Fades the logo in; its end shows the logo and the progress and, 2 s later, the main
     * screen.
     */
    void onLoadingFinished() {
        logoView.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(logoView, "alpha", 0f, 1f);
        // The view is made visible before the alpha goes from 0 to 1 over 500 ms, so the fade can
        // be seen.
        animator.setDuration(500);
        animator.addListener(new CallbackAnimatorListener(this, new SplashShowCallback(this)));
        animator.start();
    }

    /**
     * Runs once, however often it is called.
     */
    void navigateToMain() {
        // finish() marks the activity as finishing, so a second call skips this block.
        if (!isFinishing()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending post on this handler, so nothing still queued on it
        // runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        new SplashResetCallback(this).run();
    }

    /**
     * The background steps of the start: the app's folder, then the saved tracks, then the
     * playlists that name them.
     */
    static class Loader {
        void prepare(Context context) {
            if (DeviceUtils.hasSdCard()) {
                // Runs only when external storage is mounted writable, and mkdirs does nothing
                // when the folder already exists.
                File folder = StorageUtils.getAppFolder(context, context.getString(R.string.app_name));
                folder.mkdirs();
            }
        }

        void start(Context context) {
            SessionManager.getInstance().loadSavedTracks(context);
        }

        void finish(Context context) {
            SessionManager.getInstance().loadSavedPlaylists(context);
        }
    }
}
