/*
 * Loads the sound and vibration checkboxes and the attempt count from the default preferences on
 * create, and writes all three back in onPause, so edits are kept however the screen is left. The
 * change-password button opens ChangePasswordDialog for this app's own entry.
 */
package app.torrilin.applock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.torrilin.applock.dialogs.ChangePasswordDialog;
import app.torrilin.applock.objects.ApplicationInformation;
import app.torrilin.applock.objects.PreferenceData;

/**
 * The wrong-PIN alarm (sound, vibration, number of wrong tries before it) and the password change.
 * The values are stored when the screen is left.
 */
public class SettingsActivity extends Activity {
    private CheckBox checkSound;
    private CheckBox checkVibrate;
    private EditText edittextAttempts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        checkSound = findViewById(R.id.check_sound);
        checkVibrate = findViewById(R.id.check_vibrate);
        edittextAttempts = findViewById(R.id.edittext_attempts);
        checkSound.setChecked(PreferenceData.getBooleanPrefs("Sound", this));
        checkVibrate.setChecked(PreferenceData.getBooleanPrefs("Vibrate", this));
        // With nothing stored the value is null, which leaves the field empty.
        edittextAttempts.setText(PreferenceData.getStringPrefs("Attempts", this));

        // A new dialog is created on each click, with this activity as its context.
        findViewById(R.id.button_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePasswordDialog dialog = new ChangePasswordDialog(SettingsActivity.this);
                // setAppInfo sets the save button's text, which exists once the dialog is shown.
                dialog.show();
                dialog.setAppInfo(ApplicationInformation.getAppInfoByPackageName(SettingsActivity.this, getPackageName()), 3);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Values are written only on pause, not on each change, so other screens see them once
        // this one pauses; the tests pause before reading them back.
        PreferenceData.setBooleanPrefs("Sound", this, checkSound.isChecked());
        PreferenceData.setBooleanPrefs("Vibrate", this, checkVibrate.isChecked());
        // The count is kept as trimmed text with no number check here, so "" or "abc" are stored
        // as typed.
        PreferenceData.setStringPrefs("Attempts", this, edittextAttempts.getText().toString().trim());
    }
}
