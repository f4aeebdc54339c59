package app.torrilin.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened after a correct PIN on the PIN screen opened directly; goes on to the app list.
 */
public class SplashScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
