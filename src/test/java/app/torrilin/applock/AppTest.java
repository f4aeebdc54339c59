package app.torrilin.applock;

import android.widget.TextView;

import app.torrilin.applock.databases.DatabaseFunctions;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each test on a newly installed app: DatabaseFunctions keeps its connection in a static
 * field, which outlives a test, so it is closed after each. The app list loads inline.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void loadAppListInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void closeDatabase() {
        if (DatabaseFunctions.db != null) {
            DatabaseFunctions.closeDB();
        }
    }

    /** Registers a PIN on the register screen, as a first-time user does. */
    static RegisterPasswordActivity register(String pin, String confirm, String hint) {
        RegisterPasswordActivity activity = Robolectric.setupActivity(RegisterPasswordActivity.class);
        ((TextView) activity.findViewById(R.id.edittext_password)).setText(pin);
        ((TextView) activity.findViewById(R.id.edittext_confirmpassword)).setText(confirm);
        ((TextView) activity.findViewById(R.id.edittext_hint)).setText(hint);
        activity.findViewById(R.id.buttonSave).performClick();
        return activity;
    }

    /** Types the PIN on the PIN screen's keypad. */
    static void type(PasswordActivity activity, String pin) {
        int[] keys = {R.id.button_zero, R.id.button_one, R.id.button_two, R.id.button_three, R.id.button_four,
                R.id.button_five, R.id.button_six, R.id.button_sevan, R.id.button_eight, R.id.button_nine};
        for (char digit : pin.toCharArray()) {
            activity.findViewById(keys[digit - '0']).performClick();
        }
    }
}
