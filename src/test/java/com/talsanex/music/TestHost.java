/*
 * Test helpers shared by the test classes. useStandIn starts one HearthisServer per JVM and clears
 * the app's singletons, so it must run before each test; startApp then launches the app through
 * its splash to a MainActivity. waitFor and idleFor advance Robolectric's paused main looper,
 * which is how anything the app posts or loads in the background reaches the screen.
 * deliverServiceIntents plays Android's part in starting the music service.
 */
package com.talsanex.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import hearthis.standin.HearthisServer;
import unnamed.MusicPlayerManager;
import unnamed.SessionManager;

/**
 * The host's part in the tests: the hearthis stand-in, the looper, the started service and the
 * streams the media player may play.
 */
final class TestHost {
    /**
     * Kept in a static field and started once, so every test and test class shares one server and
     * one base URL.
     */
    private static HearthisServer server;
    /**
     * Controller of the one MusicService built for the current test; useStandIn clears it.
     */
    private static ServiceController<MusicService> service;

    /**
     * Starts the stand-in once and points the app at it; forgets what an earlier test kept.
     */
    static String useStandIn() throws IOException {
        if (server == null) {
            server = HearthisServer.start(0);
        }
        // Set on every call, so the app is pointed at the server again even if a test changed the
        // property.
        System.setProperty("hearthis.api.url", server.baseUrl());
        SessionManager.getInstance().release();
        MusicPlayerManager.getInstance().release();
        // Cleared so that deliverServiceIntents creates a new service for the new test.
        service = null;
        return server.baseUrl();
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep and an idle of the main looper, about 5 s in all. The
        // sleep gives background threads time, and the idle runs what they posted.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so one that came true in the last round still
        // passes.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Launches the manifest's launcher activity and follows it to the main screen.
     */
    static MainActivity startApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity is expected to be a DBFragmentActivity, the splash; it is set up
        // and left to start the next screen.
        DBFragmentActivity splash = (DBFragmentActivity) Robolectric.buildActivity(
            Class.forName(launch.getComponent().getClassName())
                .asSubclass(DBFragmentActivity.class), launch).setup().get();
        Intent[] next = new Intent[1];
        // Up to 300 rounds of a 10 ms sleep plus 100 ms of looper time, about 3 s of real time,
        // until the splash starts an activity.
        for (int i = 0; i < 300 && next[0] == null; i++) {
            Thread.sleep(10);
            idleFor(100);
            next[0] = shadowOf(splash).getNextStartedActivity();
        }
        assertTrue("the splash opened nothing", next[0] != null);
        // The recorded intent is used to build a MainActivity, since Robolectric does not start it
        // on its own.
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /**
     * Lets the media player play every stream of the stand-in, each 10 s long.
     */
    static void playableStreams() {
        // A DataSource has no toString of its own: its URL is in the field dataSource.
        ShadowMediaPlayer.setMediaInfoProvider(source -> ReflectionHelpers
            .<String>getField(source, "dataSource").startsWith(server.baseUrl())
            ? new ShadowMediaPlayer.MediaInfo(10000, 0) : null);
    }

    /**
     * Hands the intents the app sent to its music service, as Android would.
     */
    static MusicService deliverServiceIntents() {
        Intent intent;
        // Drains, in order, every service intent the app started since the last call.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service == null) {
                // The service is created once per test, on the first intent; later intents go to
                // the same instance through onStartCommand.
                service = Robolectric.buildService(MusicService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 0);
        }
        // Null when the app has not started the service in this test.
        return service == null ? null : service.get();
    }
}
