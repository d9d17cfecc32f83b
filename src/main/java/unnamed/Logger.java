/*
 * Debug logging, where String.valueOf turns a null message into "null".
 */
package unnamed;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
