/*
 * Starts an activity with custom enter and exit animations and can close the current one
 * afterwards.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

public class ActivityNavigator {
    public static void startActivity(Activity activity, int enterAnim, int exitAnim,
        boolean finish, Intent intent) {
        activity.startActivity(intent);
        // This call must come right after startActivity to take effect for this transition.
        activity.overridePendingTransition(enterAnim, exitAnim);
        if (finish) {
            activity.finish();
        }
    }
}
