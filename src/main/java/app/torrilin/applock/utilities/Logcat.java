/*
 * Passes the tag and message straight to Android's error log.
 */
package app.torrilin.applock.utilities;

import android.util.Log;

public class Logcat {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
