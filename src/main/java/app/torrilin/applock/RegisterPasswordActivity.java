/*
 * Checks the PIN form in a fixed order and shows the first failure as a toast: empty PIN, empty
 * confirmation, a length other than 4, then a mismatch. A valid PIN is stored with the hint in the
 * default preferences, and through DatabaseFunctions under this app's own name and package. The
 * splash screen then opens and this screen finishes.
 */
package app.torrilin.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.torrilin.applock.databases.DatabaseFunctions;
import app.torrilin.applock.objects.ApplicationInformation;
import app.torrilin.applock.objects.PreferenceData;
import app.torrilin.applock.utilities.Utility;

/**
 * First run: the user sets the 4-digit PIN, confirms it and may leave a hint for the PIN screen.
 */
public class RegisterPasswordActivity extends Activity implements View.OnClickListener {
    private EditText edittextPassword;
    private EditText edittextConfirmPassword;
    private EditText edittextHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password);
        edittextPassword = findViewById(R.id.edittext_password);
        edittextConfirmPassword = findViewById(R.id.edittext_confirmpassword);
        edittextHint = findViewById(R.id.edittext_hint);
        Button buttonSave = findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String password = edittextPassword.getText().toString().trim();
        // Trimmed text is tested, so a PIN of only spaces counts as empty. Only the length is
        // checked, so "123" with "123" passes the first two checks and stops at the length one.
        if (password.length() == 0) {
            Toast.makeText(this, "Please enter your password", Toast.LENGTH_LONG).show();
        } else if (edittextConfirmPassword.getText().toString().trim().length() == 0) {
            Toast.makeText(this, "Please enter password for confirmation", Toast.LENGTH_LONG).show();
        } else if (password.length() != 4) {
            Toast.makeText(this, "Password must be 4 digits", Toast.LENGTH_LONG).show();
        } else if (Utility.isPasswordConfirm(this, edittextPassword, edittextConfirmPassword)) {
            PreferenceData.setStringPrefs("locker", this, password);
            PreferenceData.setStringPrefs("Hint", this, edittextHint.getText().toString().trim());
            // DatabaseFunctions is opened with this context before setPassword is called on it.
            DatabaseFunctions.openDB(this);
            ApplicationInformation appInfo = ApplicationInformation.getAppInfoByPackageName(this, getPackageName());
            DatabaseFunctions.setPassword(appInfo.getAppName(), appInfo.getPackageName(), password);
            startActivity(new Intent(this, SplashScreenActivity.class));
            // Finishing takes the form off the back stack once the PIN is saved.
            finish();
        }
    }
}
