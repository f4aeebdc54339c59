/*
 * Checks that each MainActivity start counts as a launch for AppRater. There is no prompt on the
 * first two, a prompt on the third, and none again after "No, thanks".
 */
package app.torrilin.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppRaterTest extends AppTest {

    @Test
    public void promptComesAfterThreeLaunchesUntilNotWantedAgain() {
        Robolectric.setupActivity(MainActivity.class);
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Robolectric.setupActivity(MainActivity.class);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // The negative button stores "dontshowagain", and idling lets the dialog finish its click
        // handling.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Reset clears the recorded dialog, so a null result after the fourth launch means no new
        // prompt was shown.
        ShadowAlertDialog.reset();
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // After declining, the PIN screen's ad view is still expected to be visible.
        register("1234", "1234", "");
        PasswordActivity pinScreen = Robolectric.setupActivity(PasswordActivity.class);
        assertEquals(View.VISIBLE, pinScreen.findViewById(R.id.adMobView).getVisibility());
    }
}
