/*
 * Tests SettingsActivity's stored settings and its change-password dialog. changePassword opens a
 * new settings screen for each try, fills the dialog's three fields and presses save. The tests
 * then read the result from DatabaseFunctions and the latest toast.
 */
package app.torrilin.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import app.torrilin.applock.databases.DatabaseFunctions;
import app.torrilin.applock.dialogs.ChangePasswordDialog;
import app.torrilin.applock.objects.PreferenceData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {

    @Test
    public void settingsAreStoredUnderTheNamesThePinScreenReads() {
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        ((CheckBox) settings.get().findViewById(R.id.check_sound)).setChecked(true);
        ((TextView) settings.get().findViewById(R.id.edittext_attempts)).setText("2");
        // Values are written only in onPause, so the screen is paused before they are read.
        settings.pause();

        assertTrue(PreferenceData.getBooleanPrefs("Sound", settings.get()));
        // Vibrate was never touched, so it reads false, the default for a missing key.
        assertFalse(PreferenceData.getBooleanPrefs("Vibrate", settings.get()));
        assertEquals("2", PreferenceData.getStringPrefs("Attempts", settings.get()));
        // A second screen reads the stored values back into its widgets.
        SettingsActivity reopened = Robolectric.setupActivity(SettingsActivity.class);
        assertTrue(((CheckBox) reopened.findViewById(R.id.check_sound)).isChecked());
        assertEquals("2", ((TextView) reopened.findViewById(R.id.edittext_attempts)).getText().toString());
    }

    private static ChangePasswordDialog changePassword(String current, String password, String confirm) {
        Robolectric.setupActivity(SettingsActivity.class).findViewById(R.id.button_change_password).performClick();
        ChangePasswordDialog dialog = (ChangePasswordDialog) ShadowDialog.getLatestDialog();
        // "CHANGE" on the save button shows that setAppInfo ran after the dialog was shown.
        assertEquals("CHANGE", dialog.buttonSave.getText().toString());
        dialog.edittextCurrentPassword.setText(current);
        dialog.edittextNewPassword.setText(password);
        dialog.edittextConfirmNewPassword.setText(confirm);
        dialog.buttonSave.performClick();
        return dialog;
    }

    @Test
    public void changedPinUnlocksAndTheOldOneNoLonger() {
        register("1234", "1234", "");
        // A successful change closes the dialog.
        assertFalse(changePassword("1234", "5678", "5678").isShowing());

        assertTrue(DatabaseFunctions.isValidPassword("5678"));
        assertFalse(DatabaseFunctions.isValidPassword("1234"));
    }

    @Test
    public void changeRefusesWrongCurrentEmptyAndUnmatchedPins() {
        register("1234", "1234", "");
        // Each row is current PIN, new PIN, confirmation and the toast expected for that input. In
        // every case the dialog must stay open.
        String[][] inputs = {{"9999", "5678", "5678", "Current password not matched"},
                {"1234", "", "", "Please enter your password"},
                {"1234", "5678", "5679", "Password must be 4 digits"}};
        for (String[] input : inputs) {
            assertTrue(changePassword(input[0], input[1], input[2]).isShowing());
            assertEquals(input[3], ShadowToast.getTextOfLatestToast());
        }
        // After all the refused changes, the registered PIN still works.
        assertTrue(DatabaseFunctions.isValidPassword("1234"));
    }
}
