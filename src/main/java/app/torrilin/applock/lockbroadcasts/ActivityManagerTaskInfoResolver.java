package app.torrilin.applock.lockbroadcasts;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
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
     * Used since Android 5.1, whose process list holds only this app's own processes.
     */
    private final UsageStatsManager usageStatsManager;

    /**
     * Creates a new activity manager task info resolver.
     *
     * @param activityManager Used to get task information from.
     * @param usageStatsManager Used to get the app in front from since Android 5.1.
     */
    public ActivityManagerTaskInfoResolver(ActivityManager activityManager, UsageStatsManager usageStatsManager) {
        this.activityManager = activityManager;
        this.usageStatsManager = usageStatsManager;
    }

    /**
     * @see TaskInfoResolver#resolveRunningComponentName()
     */
    @Override
    @SuppressWarnings("all") // suppress platform window manager and deprecation
    public String resolveRunningComponentName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The app that came to the front last within the last minute, or null if none did.
            long now = System.currentTimeMillis();
            UsageEvents events = usageStatsManager.queryEvents(now - 60 * 1000, now);
            UsageEvents.Event event = new UsageEvents.Event();
            String packageName = null;
            while (events.getNextEvent(event)) {
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    packageName = event.getPackageName();
                }
            }
            return packageName;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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
