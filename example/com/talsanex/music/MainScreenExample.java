/*
 * Launches the app's launcher activity under Robolectric with native graphics, with the property
 * hearthis.api.url pointed at a local HearthisServer, then prints what the main screen shows and
 * saves a picture of it. Control runs in a fixed order: first the server and the property, then
 * the launcher activity, then a wait until it starts its next activity. MainActivity is then built
 * from that intent, followed by a second wait until the track list has an adapter. Both waits step
 * Robolectric's paused main looper by hand while real time passes for work on other threads.
 */
package com.talsanex.music;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import hearthis.standin.HearthisServer;
import unnamed.Track;

/**
 * Starts the app as a phone would, against the hearthis stand-in, and prints its main screen.
 * The host's part: the stand-in server, and Robolectric's looper moved on while the app works.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenExample {
    @Test
    public void start() throws Exception {
        HearthisServer server = HearthisServer.start(0);
        // Set before any activity is built, so the address comes from the running server itself.
        System.setProperty("hearthis.api.url", server.baseUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        DBFragmentActivity splash = (DBFragmentActivity) Robolectric
            .buildActivity(launcher.asSubclass(DBFragmentActivity.class), launch).setup().get();
        Intent next = null;
        // Up to 500 rounds: 10 ms of real sleep lets background work go on, and 100 ms of looper
        // time runs delayed posts, so the wait ends after at most about 5 s of real time and 50 s
        // of looper time.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            next = shadowOf(splash).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView tracks = null;
        for (int i = 0; i < 500 && (tracks == null || tracks.getAdapter() == null); i++) {
            Thread.sleep(10);
            // idle runs only tasks already due, without moving the looper clock forward.
            shadowOf(Looper.getMainLooper()).idle();
            tracks = (ListView) main.findViewById(R.id.list_tracks);
        }
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        System.out.println("Tabs:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("  " + pager.getAdapter().getPageTitle(i));
        }
        System.out.println(main.getSupportActionBar().getTitle() + ":");
        ListAdapter adapter = tracks.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Track track = (Track) adapter.getItem(i);
            System.out.println("  " + track.getTitle() + " - " + track.getArtist());
        }
        android.view.View root = main.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
        server.stop();
    }
}
