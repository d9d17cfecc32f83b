/*
 * Uses TaskExecutor for the background step and a Handler on the main looper to come back, with a
 * volatile flag for cancellation.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a TaskListener like an AsyncTask: onPreExecute at once on the calling (UI) thread,
 * doInBackground on a background thread, then onPostExecute on the UI thread unless the task was
 * cancelled.
 */
public class DBTask {
    private final TaskListener listener;
    /**
     * Volatile because it is written on the caller's thread and read on both the background thread
     * and the main thread.
     */
    private volatile boolean cancelled;

    public DBTask(TaskListener listener) {
        this.listener = listener;
    }

    public void execute() {
        listener.onPreExecute();
        // Bound to the main looper, so onPostExecute runs on the UI thread even when execute is
        // called from elsewhere.
        final Handler handler = new Handler(Looper.getMainLooper());
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    listener.doInBackground();
                }
                // The post is made even after a cancel, and the flag is checked again when it
                // runs, because a cancel can arrive in between.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            listener.onPostExecute();
                        }
                    }
                });
            }
        });
    }

    /**
     * A background step already running goes on to its end; only onPostExecute is skipped.
     */
    public void cancel(boolean mayInterrupt) {
        cancelled = true;
    }
}
