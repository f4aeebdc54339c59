package app.torrilin.applock.lockbroadcasts;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import app.torrilin.applock.PasswordActivity;
import app.torrilin.applock.databases.DatabaseFunctions;
import app.torrilin.applock.objects.PreferenceData;

/**
 * Checks about once a second which app is in front and puts the PIN screen over it when it is
 * locked. The app unlocked last ("LastPackage", at "LastTime") stays usable until another app has
 * been in front; a service that starts anew lets no earlier unlock through.
 */
public class AppLockService extends Service {
    private static final long CHECK_INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TaskInfoResolver taskInfoResolver;
    /** The "LastTime" of an unlock that no longer lets its app through, as another app came in front since. */
    private long usedLastTime;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkRunningApp();
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    public static void start(Context context) {
        // Since Android 5.1 the app in front is read from usage stats, which the user grants in settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                && ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
            context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        }
        context.startService(new Intent(context, AppLockService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseFunctions.openDB(this);
        usedLastTime = PreferenceData.getLongPref("LastTime", this);
        taskInfoResolver = new ActivityManagerTaskInfoResolver((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE),
                (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE));
        handler.post(check);
    }

    private void checkRunningApp() {
        String packageName = taskInfoResolver.resolveRunningComponentName();
        // This app in front is the PIN screen itself or the app list.
        if (packageName == null || packageName.equals(getPackageName())) {
            return;
        }
        long lastTime = PreferenceData.getLongPref("LastTime", this);
        if (packageName.equals(PreferenceData.getStringPrefs("LastPackage", this)) && lastTime != usedLastTime) {
            return;
        }
        usedLastTime = lastTime;
        if (!PasswordActivity.isActivityVisible() && DatabaseFunctions.isApplicationProtected(packageName) != null) {
            Intent intent = new Intent(this, PasswordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("apptrombonapplocker", packageName);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
