/*
 * Drives AppLockService through faked usage events. Each bringToFront adds a foreground event and
 * advances the clock by one second so the service's check runs, then returns whatever activity it
 * started.
 */
package app.torrilin.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import app.torrilin.applock.databases.DatabaseFunctions;
import app.torrilin.applock.lockbroadcasts.AppLockService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LockServiceTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void lockTwoApps() {
        // Registering starts the splash screen, and saveApplication marks Alpha and Beta as
        // locked. Clearing the started activities leaves only what the service opens.
        register("1234", "1234", "");
        DatabaseFunctions.saveApplication("Alpha", "com.example.alpha");
        DatabaseFunctions.saveApplication("Beta", "com.example.beta");
        shadowOf(app).clearNextStartedActivities();
    }

    /** Brings the app to the front, waits for the service's next check and gives what it opened. */
    private Intent bringToFront(String packageName) {
        // The event is stamped one millisecond back, so it is already in the past when the check
        // runs.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(packageName, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // One second matches the service's check interval, so the check due within that second
        // runs before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void lockedAppsInFrontBringThePinScreenAndUnlockedOneStaysOpen() {
        Robolectric.setupService(AppLockService.class);
        // An app that was not saved as locked opens nothing.
        assertNull(bringToFront("com.example.other"));

        Intent lock = bringToFront("com.example.alpha");
        assertEquals(PasswordActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.example.alpha", lock.getStringExtra("apptrombonapplocker"));
        ActivityController<PasswordActivity> pinScreen = Robolectric.buildActivity(PasswordActivity.class, lock).setup();
        // Typing the PIN on the opened screen unlocks Alpha. The two calls after it show that
        // Alpha stays open on repeated checks.
        type(pinScreen.get(), "1234");
        pinScreen.pause().stop().destroy();
        assertNull(bringToFront("com.example.alpha"));
        assertNull(bringToFront("com.example.alpha"));

        // Beta coming to the front is locked and sets usedLastTime to the unlock's LastTime. When
        // Alpha comes back, lastTime equals usedLastTime, so Alpha gets the PIN screen again.
        assertEquals("com.example.beta", bringToFront("com.example.beta").getStringExtra("apptrombonapplocker"));
        assertEquals("com.example.alpha", bringToFront("com.example.alpha").getStringExtra("apptrombonapplocker"));
    }

    @Test
    public void withoutUsageAccessTheListAsksForIt() {
        // MODE_DEFAULT is not MODE_ALLOWED, so AppLockService.start opens the usage access
        // settings, and opening the list is expected to reach that call.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        Robolectric.setupActivity(MainActivity.class);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
