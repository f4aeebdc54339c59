/*
 * Shows a four-digit keypad that must be passed before the app named in the launching intent is
 * used. If no password is stored, onCreate sends the user to RegisterPasswordActivity. Otherwise
 * it reads the attempt threshold, prepares the error sound, reads the target package and binds the
 * dot and digit views. buttonClick appends digits and calls setCount, which redraws the four dots.
 * On the fourth digit setCount checks the entry against the database: a match records the unlock
 * time and package and finishes, and a mismatch shows a dialog and may play a sound or vibrate.
 * Back opens the home screen, and a static flag tracks visibility from onResume to onStop.
 */
package app.torrilin.applock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.torrilin.applock.databases.DatabaseFunctions;
import app.torrilin.applock.objects.ApplicationInformation;
import app.torrilin.applock.objects.Globals;
import app.torrilin.applock.objects.PreferenceData;
import app.torrilin.applock.utilities.Logcat;
import app.torrilin.applock.utilities.Utility;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.concurrent.TimeUnit;

public class PasswordActivity extends Activity {
    private EditText edittextPassword;
    private Button mButtonZero, mButtonOne, mButtonTwo, mButtonThree, mButtonFour, mButtonFive,
            mButtonSix, mButtonSevan, mButtonEight, mButtonNine, mButtonCencel,mButtonCircelOne,mButtonCircelTwo,mButtonCircelThree,mButtonCircelFour;
    /**
     * Digits typed so far; it is reset to empty after every four-digit check.
     */
    private String mPassword = "";
    private String packageName;
    private ApplicationInformation appInfo;
    /**
     * Number of digits entered, from 0 to 4; after the fourth digit is checked it is reset to 0,
     * so it never goes past 4.
     */
    private int mCount = 0;
    /**
     * Starts at 1 and grows by one after each wrong entry. The alarm fires once mAttempts is less
     * than or equal to it: with Attempts set to "3", the first two wrong entries are silent (3<=1,
     * 3<=2) and the third plays the alarm (3<=3).
     */
    private int mAttemptsCounter = 1;
    /**
     * Parsed from the Attempts preference. If the value is missing or not a number it stays 0, and
     * then every wrong entry triggers the alarm.
     */
    private int mAttempts;
    /**
     * Static, so isActivityVisible can be read without an instance; it is true from onResume until
     * onStop.
     */
    private static boolean activityVisible;
    private TextView mTextViewCencel;
    MediaPlayer mp;
    Vibrator vibrator;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DatabaseFunctions.openDB(this);
        // finish only marks this activity to close, so the registration screen still starts and
        // the rest of setup is skipped.
        if (!isPasswordSet()) {
            finish();
            startActivity(new Intent(PasswordActivity.this, RegisterPasswordActivity.class));
        } else {
            // Must come before setContentView; Android rejects window features requested after
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);


            setContentView(R.layout.activity_password_new);
            try {
                String sAttempts = PreferenceData.getStringPrefs("Attempts", PasswordActivity.this);
                mAttempts = Integer.parseInt(sAttempts);
            } catch (Exception e) {
            }

            // The sound is prepared and the target package is read before initNewUI resets the
            // entry state, so all of these are ready before the first key press.
            setMediaSound();
            getIntentValue();
            initNewUI();
            SharedPreferences promptPref = getSharedPreferences("apprater", MODE_PRIVATE);
            boolean dontshowagain = promptPref.getBoolean("dontshowagain", false);
            // The banner loads only when the dontshowagain flag in the apprater preferences is
            // set.
            if (dontshowagain) {
                AdView adMobView = findViewById(R.id.adMobView);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice("43CE56B8B01C7F6BEB5012F04C03A55A")
                        .addTestDevice("314B98F0F6E0E4A3F817BC0BE28DF379")
                        .addTestDevice("C0528C9C8F7A0B5779FC7AACF8C07D42")
                        .addTestDevice("84D902B7963A42535D07105E64C518B4")
                        .addTestDevice("8A0A72F3257F85BE42DC8A8B4710B1DF")
                        .build();
                // Start loading the ad in the background.
                adMobView.loadAd(adRequest);
            }

        }
    }

    /**
     * Same rule as the launcher screen: any non-null value under locker counts as a set password,
     * and an exception counts as not set.
     */
    private boolean isPasswordSet() {
        boolean isSet = false;
        try {
            String Password = PreferenceData.getStringPrefs("locker", this);
            if (Password != null) {
                isSet = true;
            } else {
                isSet = false;
            }
        } catch (Exception e) {
        }
        return isSet;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When another window takes focus, this asks the system to close its dialogs so they do
        // not stay over the lock screen.
        if (!hasFocus) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    /**
     * Loads wrong.mp3 from the assets and prepares it synchronously, so a later mp.start plays it
     * at once. Errors are only logged.
     */
    public void setMediaSound() {
        try{
            mp = new MediaPlayer();
            AssetFileDescriptor descriptor = getAssets().openFd("wrong.mp3");
            // The offset and length are needed because the descriptor refers to the whole package
            // file, not to this one asset.
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            Log.e("getLength", "" + descriptor.getLength());
            // Closed once setDataSource has taken the data, before prepare runs.
            descriptor.close();
            mp.prepare();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                }
            });
            mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

                @Override
                public void onSeekComplete(MediaPlayer mp) {
                }
            });
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                }
            });
        }catch (Exception e){Log.e("", "Exception: " + e.toString());}

    }

    /**
     * Looks up the four dots and ten digit views and resets the entry state. Digit taps are
     * handled in buttonClick.
     */
    public void initNewUI() {
        mTextViewCencel = findViewById(R.id.textview_cencel);

        mButtonCircelOne = findViewById(R.id.button_circel_one);
        mButtonCircelTwo = findViewById(R.id.button_circel_two);
        mButtonCircelThree = findViewById(R.id.button_circel_three);
        mButtonCircelFour = findViewById(R.id.button_circel_four);

        mButtonOne = findViewById(R.id.button_one);
        mButtonTwo = findViewById(R.id.button_two);
        mButtonThree = findViewById(R.id.button_three);
        mButtonFour = findViewById(R.id.button_four);
        mButtonFive = findViewById(R.id.button_five);
        mButtonSix = findViewById(R.id.button_six);
        mButtonSevan = findViewById(R.id.button_sevan);
        mButtonEight = findViewById(R.id.button_eight);
        mButtonNine = findViewById(R.id.button_nine);
        mButtonZero = findViewById(R.id.button_zero);
        mCount = 0;
        mPassword = "";
    }

    /**
     * Fills the first count dots with drawable e and leaves the rest as d. For example, 2 fills
     * dots one and two. A value of 4 also checks the password, and any other value, such as 0
     * after the error dialog, clears all four dots.
     */
    public void setCount(int count){
        if(count==1) {
            mButtonCircelOne.setBackgroundResource(R.drawable.e);
            mButtonCircelTwo.setBackgroundResource(R.drawable.d);
            mButtonCircelThree.setBackgroundResource(R.drawable.d);
            mButtonCircelFour.setBackgroundResource(R.drawable.d);
        }
        else if(count==2) {
            mButtonCircelOne.setBackgroundResource(R.drawable.e);
            mButtonCircelTwo.setBackgroundResource(R.drawable.e);
            mButtonCircelThree.setBackgroundResource(R.drawable.d);
            mButtonCircelFour.setBackgroundResource(R.drawable.d);
        }
        else if(count==3) {
            mButtonCircelOne.setBackgroundResource(R.drawable.e);
            mButtonCircelTwo.setBackgroundResource(R.drawable.e);
            mButtonCircelThree.setBackgroundResource(R.drawable.e);
            mButtonCircelFour.setBackgroundResource(R.drawable.d);
        }
        else if(count==4) {
            mButtonCircelOne.setBackgroundResource(R.drawable.e);
            mButtonCircelTwo.setBackgroundResource(R.drawable.e);
            mButtonCircelThree.setBackgroundResource(R.drawable.e);
            mButtonCircelFour.setBackgroundResource(R.drawable.e);

            boolean isValidPassword = DatabaseFunctions.isValidPassword(mPassword);
            if (isValidPassword) {
                long time = System.currentTimeMillis();
                // The unlock moment is stored as whole seconds since the epoch.
                long secondsSinceEpoch = TimeUnit.MILLISECONDS.toSeconds(time);

                // For any non-null packageName one of the two branches records LastTime and
                // LastPackage: the first for other packages and the second for this app's own
                // package. A null packageName records nothing.
                if (packageName != null && !packageName.equals("app.torrilin.applock")) {

                    PreferenceData.setLongPref("LastTime", PasswordActivity.this, secondsSinceEpoch);
                    PreferenceData.setStringPrefs("LastPackage", PasswordActivity.this, packageName);

                } else if (packageName != null && !packageName.equals("com.android.packageinstaller")) {
                    PreferenceData.setLongPref("LastTime", PasswordActivity.this, secondsSinceEpoch);
                    PreferenceData.setStringPrefs("LastPackage", PasswordActivity.this, packageName);
                }

                // With no target package, a successful entry opens SplashScreenActivity. In every
                // case this activity then finishes.
                if (packageName == null || packageName.isEmpty()) {
                    startActivity(new Intent(PasswordActivity.this, SplashScreenActivity.class));
                }
                finish();
            } else {
                // Checked before the counter is incremented, so the counter here is the number of
                // this wrong entry.
                if (mAttempts <= mAttemptsCounter) {
                    if (PreferenceData.getBooleanPrefs("Sound", PasswordActivity.this)) {
                        mp.start();
                    }
                    if (PreferenceData.getBooleanPrefs("Vibrate", PasswordActivity.this)) {
                        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // Vibrates for 3000 ms unless cancelled from the dialog.
                        vibrator.vibrate(3 * 1000);
                    }
                }
                // Counts every wrong entry, whether or not the alarm fired.
                mAttemptsCounter++;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Wrong Password");
                builder.setPositiveButton("Ok",   new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stop the alert sound and vibration
                        if (mAttempts <= mAttemptsCounter) {
                            try{
                                if (PreferenceData.getBooleanPrefs("Sound", PasswordActivity.this)) {
                                    // stop followed by prepare returns the player to the prepared
                                    // state, so start can play it again on a later failure; any
                                    // exception is swallowed.
                                    mp.stop();
                                    mp.prepare();
                                }
                                if (PreferenceData.getBooleanPrefs("Vibrate", PasswordActivity.this)) {
                                    vibrator.cancel();
                                }
                            }catch (Exception e){}

                        }
                        // Clears all four dots once the dialog is acknowledged.
                        setCount(0);
                    }
                });
                builder.show();
            }
            // Runs right after the non-blocking dialog is shown, so entry starts fresh whether or
            // not the password matched.
            mPassword = "";
            mCount = 0;
        }
        else {
            mButtonCircelOne.setBackgroundResource(R.drawable.d);
            mButtonCircelTwo.setBackgroundResource(R.drawable.d);
            mButtonCircelThree.setBackgroundResource(R.drawable.d);
            mButtonCircelFour.setBackgroundResource(R.drawable.d);
        }

    }


    /**
     * Each digit view appends its digit, increments mCount and redraws the dots through setCount.
     * The cancel text shows the stored hint.
     */
    public void buttonClick(View view){
        switch (view.getId()){
            case R.id.button_one:
                mPassword = mPassword + "1";
                mCount+=1;
                setCount(mCount);
                break;
            case R.id.button_two:
                mPassword = mPassword + "2";
                mCount+=1;
                setCount(mCount);
                break;
            case R.id.button_three:
                mPassword = mPassword + "3";
                mCount+=1;
                setCount(mCount);
                break;
            case R.id.button_four:
                mPassword = mPassword + "4";
                mCount+=1;
                setCount(mCount);
                break;
            case R.id.button_five:
                mPassword = mPassword + "5";
                mCount+=1;
                setCount(mCount);
                break;
            case R.id.button_six:
                mPassword = mPassword + "6";
                mCount+=1;
                setCount(mCount);
                break;
            case R.id.button_sevan:
                mPassword = mPassword + "7";
                mCount+=1;
                setCount(mCount);
                break;
            case R.id.button_eight:
                mPassword = mPassword + "8";
                mCount+=1;
                setCount(mCount);
                break;
            case R.id.button_nine:
                mPassword = mPassword + "9";
                mCount+=1;
                setCount(mCount);
                break;
            case R.id.button_zero:
                mPassword = mPassword + "0";
                mCount += 1;
                setCount(mCount);
                break;
            case R.id.textview_cencel:
                String hint = PreferenceData.getStringPrefs("Hint",PasswordActivity.this);
                // An empty stored hint shows the no_hint string instead.
                if (hint.equals("")) {
                    Globals.alertDialog(PasswordActivity.this, getResources().getString(R.string.no_hint));
                } else {
                    Globals.alertDialog(PasswordActivity.this, ""+hint);
                }
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        // Back is consumed and opens the home screen instead of returning to the locked app; other
        // keys return false without reaching super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                launchHomeScreen();
                ret = true;

                break;
            default:
                ret = false;
                break;
        }

        return ret;
    }

    private void getIntentValue() {
        Intent intent = getIntent();
        // This extra carries the package to unlock. If it is another app, the last recorded
        // MainActivity instance, if any, is finished.
        if (intent.hasExtra("apptrombonapplocker")) {
            packageName = intent.getStringExtra("apptrombonapplocker");
            if(!packageName.equals("app.torrilin.applock")){
                MainActivity mAppLockMainActivity = MainActivity.getInstance();
                if(mAppLockMainActivity !=null){
                    mAppLockMainActivity.finish();
                }
            }
        }
    }

    private void launchHomeScreen() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is set so the home screen opens in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows a message with a single OK button that only closes the dialog; errors are swallowed.
     */
    void alert(String msg) {
        try {
            AlertDialog.Builder bld = new AlertDialog.Builder(this);
            bld.setMessage(msg);
            bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            bld.create().show();
        }catch (Exception e){}
    }

    public void onForgotPasswordButtonClick(View view) {
        // Acts only when appInfo is set and the device is offline, in which case it shows a toast.
        if (appInfo != null) {
            if (!Utility.isOnline(PasswordActivity.this)) {
                Toast.makeText(PasswordActivity.this, "No internet connection found.", Toast.LENGTH_LONG).show();
            }
        }
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logcat.e("activityVisible","true");
        // Set here and cleared in onStop, so the flag stays true while the activity is paused but
        // still visible.
        activityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logcat.e("activityVisible","false");
        activityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the media player when the activity is destroyed; mp may be null if onCreate left
        // early to register a password.
        if (mp != null) {
            mp.release();
        }
    }

}
