/*
 * Puts the app folder on external storage when DeviceUtils.hasSdCard says so, else in the app's
 * private files directory.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
    /**
     * The app's folder on the SD card, or in the app's own files when there is none. It is not
     * created here.
     */
    public static File getAppFolder(Context context, String name) {
        File root = DeviceUtils.hasSdCard() ? Environment.getExternalStorageDirectory()
            : context.getFilesDir();
        return new File(root, name);
    }
}
