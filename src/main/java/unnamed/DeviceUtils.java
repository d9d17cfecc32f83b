/*
 * Quick checks for network connectivity and for mounted external storage.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

public class DeviceUtils {
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // offline.
        return info != null && info.isConnected();
    }

    public static boolean hasSdCard() {
        // A read-only mount reports a different state, so it counts as no card.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
