/*
 * Callback steps a task runs in order: before, background, after.
 */
package unnamed;

/**
 * The three steps of a DBTask: the first and the last on the UI thread, the middle one in the
 * background.
 */
public interface TaskListener {
    void onPreExecute();

    void doInBackground();

    void onPostExecute();
}
