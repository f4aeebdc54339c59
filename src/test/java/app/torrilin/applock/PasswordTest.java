/*
 * Covers PIN registration and the PIN screen: the values stored after registering, refused inputs
 * and their toasts, and a correct PIN leading through the splash screen to the app list. It also
 * covers the wrong-PIN alarm with a set number of attempts, the back key and the hint dialog.
 */
package app.torrilin.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;

import app.torrilin.applock.databases.DatabaseFunctions;
import app.torrilin.applock.objects.PreferenceData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTest {

    @Test
    public void registerStoresPinAndHint() {
        RegisterPasswordActivity activity = register("1234", "1234", "my cat");

        // The PIN and the hint are stored as typed under "locker" and "Hint", and
        // DatabaseFunctions also accepts the PIN.
        assertEquals("1234", PreferenceData.getStringPrefs("locker", activity));
        assertEquals("my cat", PreferenceData.getStringPrefs("Hint", activity));
        assertTrue(DatabaseFunctions.isValidPassword("1234"));
        assertTrue(activity.isFinishing());
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerRefusesEmptyShortAndUnmatchedPins() {
        // Each row is PIN, confirmation and expected toast. An empty PIN stops at the first check,
        // "123" stops at the length check, and "1234" against "4321" stops at the match in
        // Utility.
        String[][] inputs = {{"", "1234", "Please enter your password"},
                {"123", "123", "Password must be 4 digits"},
                {"1234", "4321", "Passwords do not match"}};
        for (String[] input : inputs) {
            RegisterPasswordActivity activity = register(input[0], input[1], "");
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
        // None of the refused attempts stored a PIN, so the key is still missing.
        assertNull(PreferenceData.getStringPrefs("locker", RuntimeEnvironment.getApplication()));
    }

    @Test
    public void rightPinOpenedDirectlyGoesThroughSplashToAppList() {
        register("1234", "1234", "");
        // Opened without a package extra, the PIN screen sends a correct PIN to the splash screen,
        // which then starts MainActivity.
        PasswordActivity activity = Robolectric.setupActivity(PasswordActivity.class);
        type(activity, "1234");

        assertTrue(activity.isFinishing());
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        SplashScreenActivity splashScreen = Robolectric.buildActivity(SplashScreenActivity.class, splash).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(splashScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPinAlarmsFromTheSetAttemptUntilOk() {
        // Every source gets a 1000 ms length with no preparation delay, so the shadow player can
        // play the alarm.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        register("1234", "1234", "");
        PreferenceData.setBooleanPrefs("Sound", RuntimeEnvironment.getApplication(), true);
        PreferenceData.setBooleanPrefs("Vibrate", RuntimeEnvironment.getApplication(), true);
        // With Attempts set to "2", the first wrong PIN is expected to raise only the dialog and
        // the second to start the alarm.
        PreferenceData.setStringPrefs("Attempts", RuntimeEnvironment.getApplication(), "2");
        PasswordActivity activity = Robolectric.setupActivity(PasswordActivity.class);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        type(activity, "1111");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wrong Password", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.mp.isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After OK, the button_circel_one background is R.drawable.d again.
        assertEquals(R.drawable.d, shadowOf(activity.findViewById(R.id.button_circel_one).getBackground()).getCreatedFromResId());

        type(activity, "2222");
        // The second wrong PIN reaches the set count and starts both sound and vibration, since
        // both were enabled above.
        assertTrue(activity.mp.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing OK stops both, and the screen stays open.
        assertFalse(activity.mp.isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(activity.isFinishing());

        // Back on the PIN screen is expected to start an intent with the home category.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void hintShowsStoredHintOrNoHint() {
        register("1234", "1234", "");
        PasswordActivity activity = Robolectric.setupActivity(PasswordActivity.class);
        // The registered hint was empty, so the dialog shows the no_hint string.
        activity.findViewById(R.id.textview_cencel).performClick();
        assertEquals(activity.getString(R.string.no_hint),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The hint is read at click time, so setting it after the screen opened changes the next
        // dialog.
        PreferenceData.setStringPrefs("Hint", activity, "my cat");
        activity.findViewById(R.id.textview_cencel).performClick();
        assertEquals("my cat", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
