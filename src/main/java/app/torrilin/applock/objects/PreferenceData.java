/*
 * Wraps the default shared preferences in typed getters and setters. Each setter commits its edit
 * at once, so the next read from any screen or service sees the value.
 */
package app.torrilin.applock.objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings and stored values, in the default shared preferences.
 */
public class PreferenceData {

    /**
     * Every method looks the preferences up again from the given context rather than caching them.
     */
    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * @return the stored string, or null when nothing is stored under the key.
     */
    public static String getStringPrefs(String key, Context context) {
        return getPrefs(context).getString(key, null);
    }

    public static void setStringPrefs(String key, Context context, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static long getLongPref(String key, Context context) {
        // A missing key reads as 0, which is also what a never-set "LastTime" gives.
        return getPrefs(context).getLong(key, 0);
    }

    public static void setLongPref(String key, Context context, long value) {
        getPrefs(context).edit().putLong(key, value).commit();
    }

    public static boolean getBooleanPrefs(String key, Context context) {
        // A missing key reads as false, so sound and vibration stay off until they are set.
        return getPrefs(context).getBoolean(key, false);
    }

    public static void setBooleanPrefs(String key, Context context, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).commit();
    }
}
