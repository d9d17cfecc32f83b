/*
 * Downloads one track to a file behind a progress dialog. onPreExecute builds and shows the
 * dialog; doInBackground opens the connection, follows at most one redirect and copies the body
 * into targetFile in 1024-byte reads, posting size and percent updates through runOnUiThread;
 * onPostExecute dismisses the dialog and either registers the file with dataManager or deletes it.
 * The cancel button writes running and state, which the read loops check, and downloadSucceeded
 * carries the outcome to onPostExecute.
 */
package com.talsanex.music;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import unnamed.Logger;
import unnamed.TaskListener;
import unnamed.Track;

class DownloadTask implements TaskListener {
    final DBFragmentActivity activity;
    final Track item;
    final String url;
    final File targetFile;
    final File targetDir;
    final String fileName;
    /**
     * Created in onPreExecute; the updater and dismiss runnables skip their work while it is null.
     */
    public ProgressDialog progressDialog;
    // 12 while reading, 13 once the download is finished or cancelled
    volatile int state;
    /**
     * Cleared by the cancel button, by a complete download or by an early end of stream; volatile
     * so the read loop sees the button's write.
     */
    volatile boolean running;
    /**
     * Set only when the written byte count reaches the content length; onPostExecute reads it to
     * choose between registering and deleting the file.
     */
    private boolean downloadSucceeded;

    DownloadTask(DBFragmentActivity activity, Track item, String url, File targetFile, File targetDir, String fileName) {
        this.activity = activity;
        this.item = item;
        this.url = url;
        this.targetFile = targetFile;
        this.targetDir = targetDir;
        this.fileName = fileName;
        this.running = true;
        this.state = 12;
    }

    @Override
    public void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialog.setTitle(String.format(this.activity.getString(R.string.format_downloading), this.item.getTitle()));
        this.progressDialog.setMessage("");
        // Together with DownloadKeyListener this keeps back presses and outside touches from
        // closing the dialog, leaving the negative button as the way to stop.
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMax(100);
        this.progressDialog.setOnKeyListener(new DownloadKeyListener(this));
        this.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.activity.getString(R.string.title_cancel), new DownloadCancelListener(this));
        this.progressDialog.show();
    }

    @Override
    public void doInBackground() {
        FileOutputStream output = null;
        InputStream input = null;
        boolean redirect = false;

        try {
            URL downloadUrl = new URL(this.url);
            // The stream is the connection's own, so its reads end after the read timeout.
            HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
            connection.setReadTimeout(5000);
            input = connection.getInputStream();
            // Only a 301, 302 or 303 status sets redirect.
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK && (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_SEE_OTHER)) {
                redirect = true;
            }

            // One redirect is followed: the Location value is opened as a new connection, and
            // another redirect status there fails the 200 check below, so nothing is written.
            if (redirect) {
                String location = connection.getHeaderField("Location");
                Logger.debug(DBFragmentActivity.TAG, "==============>Redirect to URL : " + location);
                downloadUrl = new URL(location);
                input.close();
                connection = (HttpURLConnection) downloadUrl.openConnection();
                connection.setReadTimeout(5000);
                input = connection.getInputStream();
                responseCode = connection.getResponseCode();
            }

            Logger.debug(DBFragmentActivity.TAG, "=============>HttpURLConnection=" + responseCode);
            // Only a 200 response is copied; any other status skips the copy and leaves
            // downloadSucceeded false.
            if (connection != null && input != null && responseCode == HttpURLConnection.HTTP_OK) {
                int contentLength = connection.getContentLength();
                this.activity.runOnUiThread(new DownloadSizeUpdater(this, contentLength));
                output = new FileOutputStream(this.targetFile);
                byte[] buffer = new byte[1024];
                long downloaded = 0L;

                while (this.running) {
                    // Reads continue while state stays 12; a cancel sets 13 and the loop stops
                    // after the current read returns.
                    while (this.state == 12) {
                        int read = input.read(buffer);
                        if (read <= 0) {
                            break;
                        }

                        downloaded += read;
                        output.write(buffer, 0, read);
                        // Example: 512000 of 2048000 bytes gives 100 * 512000 / 2048000 = 25; the
                        // long product cannot overflow int.
                        int percent = (int) (100L * downloaded / contentLength);
                        this.activity.runOnUiThread(new DownloadProgressUpdater(this, percent));
                    }

                    // With a content length of 2048000 this passes once 2048000 bytes are written.
                    // After a cancel short of that, neither branch applies and the cleared running
                    // flag ends the outer loop.
                    if (downloaded >= contentLength) {
                        this.running = false;
                        this.state = 13;
                        this.downloadSucceeded = true;
                    } else if (this.state == 12) {
                        // the stream ended before the whole file arrived
                        this.running = false;
                    }
                }
            }
        } catch (MalformedURLException e) {
            // A malformed URL, from this.url or the Location header, arrives here. Cleanup closes
            // output (returning at once if that fails), closes input, cancels the activity's
            // runningTask, deletes the partial file and posts the dismissal.
            e.printStackTrace();

            if (output != null) {
                try {
                    output.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                    return;
                }
            }

            try {
                if (input != null) {
                    input.close();
                }

                this.activity.runningTask.cancel(true);

                try {
                    this.targetFile.delete();
                } catch (Exception deleteError) {
                    deleteError.printStackTrace();
                }

                this.activity.runOnUiThread(new DownloadDismissRunnable(this));
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            return;
        } catch (IOException e) {
            // Connect, timeout and read failures get the same cleanup as a malformed URL.
            e.printStackTrace();

            if (output != null) {
                try {
                    output.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                    return;
                }
            }

            try {
                if (input != null) {
                    input.close();
                }

                this.activity.runningTask.cancel(true);

                try {
                    this.targetFile.delete();
                } catch (Exception deleteError) {
                    deleteError.printStackTrace();
                }

                this.activity.runOnUiThread(new DownloadDismissRunnable(this));
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            return;
        } catch (RuntimeException | Error e) {
            try {
                if (output != null) {
                    output.close();
                }

                if (input != null) {
                    input.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            throw e;
        }

        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPostExecute() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        // The path shown and registered is built from targetDir and fileName, not taken from
        // targetFile.
        String path = this.targetDir.getAbsolutePath() + "/" + this.fileName;
        if (this.downloadSucceeded) {
            String message = String.format(this.activity.getString(R.string.info_download_success), path);
            this.activity.showToast(message);
            // dataManager adds the file as a track for item, and DownloadCompleteCallback then
            // refreshes the tracks tab.
            this.activity.dataManager.addTrackFromPath(this.activity, this.item, path, new DownloadCompleteCallback(this));
        } else {
            this.activity.showToast(R.string.info_download_error);

            try {
                // Removes any partial data written to targetFile.
                this.targetFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
