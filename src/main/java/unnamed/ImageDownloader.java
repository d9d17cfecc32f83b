/*
 * Passes a 10 s connect timeout and a 20 s read timeout, given in milliseconds, to
 * BaseImageDownloader.
 */
package unnamed;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Universal Image Loader's downloader, with shorter timeouts.
 */
public class ImageDownloader extends BaseImageDownloader {
    public ImageDownloader(Context context) {
        super(context, 10000, 20000);
    }
}
