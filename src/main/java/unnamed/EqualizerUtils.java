/*
 * Stores three on/off player settings in private shared preferences and manages one shared
 * Equalizer tied to a single audio session. apply creates the effect, or replaces it when the
 * session changes. setEnabled switches the live effect without touching the stored flag. The
 * methods that touch the equalizer are synchronized on the class.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;

/**
 * The player settings (repeat, shuffle, equalizer) and the live equalizer effect.
 */
public class EqualizerUtils {
    private static final String PREFS = "player_settings";
    /**
     * Belongs to sessionId and is replaced whenever apply is given a different session.
     */
    private static Equalizer equalizer;
    private static int sessionId;

    public static boolean isRepeatOn(Context context) {
        return prefs(context).getBoolean("repeat", false);
    }

    public static void setRepeatOn(Context context, boolean on) {
        prefs(context).edit().putBoolean("repeat", on).apply();
    }

    public static boolean isShuffleOn(Context context) {
        return prefs(context).getBoolean("shuffle", false);
    }

    public static void setShuffleOn(Context context, boolean on) {
        prefs(context).edit().putBoolean("shuffle", on).apply();
    }

    public static boolean isEqualizerOn(Context context) {
        return prefs(context).getBoolean("equalizer", false);
    }

    public static void setEqualizerOn(Context context, boolean on) {
        prefs(context).edit().putBoolean("equalizer", on).apply();
    }

    /**
     * Puts the live effect on the audio session, switched as the stored setting says.
     */
    public static synchronized void apply(Context context, int audioSessionId) {
        try {
            // For example, after apply(ctx, 7), a second apply(ctx, 7) keeps the effect and only
            // re-applies the flag, while apply(ctx, 9) releases it and builds a new one for
            // session 9.
            if (equalizer == null || sessionId != audioSessionId) {
                release();
                // Uses priority 0. The constructor throws a RuntimeException when the effect is
                // unavailable; it is caught below, so the caller goes on without an equalizer.
                equalizer = new Equalizer(0, audioSessionId);
                sessionId = audioSessionId;
            }
            equalizer.setEnabled(isEqualizerOn(context));
        } catch (RuntimeException e) {
            Logger.debug("EqualizerUtils", "no equalizer: " + e);
        }
    }

    /**
     * Switches the live effect, leaving the stored setting as it is; off releases it.
     */
    public static synchronized void setEnabled(Context context, boolean enabled) {
        if (equalizer != null) {
            equalizer.setEnabled(enabled);
            // Turning it off releases the effect, so turning it on again needs apply to build a
            // new one. When no effect exists, this call does nothing.
            if (!enabled) {
                release();
            }
        }
    }

    public static synchronized Equalizer getEqualizer() {
        return equalizer;
    }

    /**
     * Called only from the synchronized methods above, which already hold the class lock.
     */
    private static void release() {
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
