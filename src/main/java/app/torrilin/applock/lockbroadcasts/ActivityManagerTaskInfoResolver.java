package app.torrilin.applock.lockbroadcasts;

import android.app.ActivityManager;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Resolves task information from an activity manager.
 */
public class ActivityManagerTaskInfoResolver implements TaskInfoResolver {

    /**
     * Used to get task information from.
     */
    private final ActivityManager activityManager;

    /**
     * Creates a new activity manager task info resolver.
     *
     * @param activityManager Used to get task information from.
     */
    public ActivityManagerTaskInfoResolver(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    /**
     * @see TaskInfoResolver#resolveRunningComponentName()
     */
    @Override
    @SuppressWarnings("all") // suppress platform window manager and deprecation
    public String resolveRunningComponentName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Field procState = null;
            try {
                procState = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (Exception e) {
            }
            List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo process : appList) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Integer state = null;
                    try {
                        state = procState.getInt(process);
                    } catch (Exception e) {
                    }
                    if (state != null && state == 2) {
                        return process.processName;
                    }
                }
            }
            return null;
        } else {
            return activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();
        }
    }
}
