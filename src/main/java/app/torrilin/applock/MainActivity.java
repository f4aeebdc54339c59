/*
 * Shows the list of installed applications and starts the app-lock service. onCreate stores the
 * instance in a static field, opens the database, starts AppLockService, inflates the layout and
 * calls setView. setView starts a GetApplicationList task, and its onPostExecute passes the result
 * to loadApplicationList, which binds an adapter or shows an empty message. onCreate also loads a
 * banner ad, clears a first-launch flag in preferences and calls AppRater. PasswordActivity uses
 * the static instance to finish this screen when it unlocks another package.
 */
package app.torrilin.applock;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.torrilin.applock.adapters.ApplicationInfoListAdapter;
import app.torrilin.applock.databases.DatabaseFunctions;
import app.torrilin.applock.lockbroadcasts.AppLockService;
import app.torrilin.applock.objects.ApplicationInformation;
import app.torrilin.applock.objects.PreferenceData;
import app.torrilin.applock.utilities.Logcat;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Timer;

public class MainActivity extends AppCompatActivity {
    public static NativeAd nativeAd;
    /**
     * Set in onCreate and returned by getInstance; PasswordActivity reads it to finish this screen
     * when the unlock target is another package.
     */
    public static MainActivity mainActivity;
    private InterstitialAd splashInterstitial;
    private InterstitialAd adMobInterstitial;
    /**
     * Set to true in onPause.
     */
    private boolean splashInterstitialCanceled;

    private RelativeLayout nativeAdView;

    private ListView mListViewApp;
    private ProgressBar mProgressBar;
    private TextView mTextViewLoading;
    /**
     * Holds the last non-empty result of GetApplicationList and stays null until one load
     * succeeds, so setView can only reuse it after a previous load has filled it.
     */
    private ArrayList<ApplicationInformation> mAppList;
    private ApplicationInfoListAdapter mAdapter;
    private LinearLayout mLayoutPB;
    ProgressDialog progress;

    Timer waitTimer;

    /**
     * Read from the isFirstTime preference file in onCreate; it is true on the first launch only,
     * because onCreate then stores false.
     */
    boolean isFirstTime = true;
    /**
     * Points first at the apprater file and is then reassigned to the isFirstTime file, so after
     * onCreate it refers to the latter.
     */
    SharedPreferences appPref;

    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything else so getInstance returns this activity even while the rest of
        // onCreate is still running.
        mainActivity = this;
        // Loads the AsyncTask class here on the main thread before any task is created; any
        // failure is ignored.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }

        // Built once with the emulator and a fixed list of test devices, kept in a field and
        // reused for the banner below.
        adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("43CE56B8B01C7F6BEB5012F04C03A55A")
                .addTestDevice("314B98F0F6E0E4A3F817BC0BE28DF379")
                .addTestDevice("C0528C9C8F7A0B5779FC7AACF8C07D42")
                .addTestDevice("84D902B7963A42535D07105E64C518B4")
                .addTestDevice("8A0A72F3257F85BE42DC8A8B4710B1DF")
                .build();

        // Overwritten at the isFirstTime lookup further down.
        appPref  = getSharedPreferences("apprater", Context.MODE_PRIVATE);

        //Call Database open method
        DatabaseFunctions.openDB(this);

        AppLockService.start(this);

        //Initialize layout view
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because setView looks up views in the inflated layout and
        // they are not found before it.
        setView();

        AdView adMobView = findViewById(R.id.adMobView);
        adMobView.loadAd(adRequest);


        appPref = getSharedPreferences("isFirstTime", MODE_PRIVATE);
        isFirstTime = appPref.getBoolean("isFirstTime", true);
        if (isFirstTime) {
            SharedPreferences.Editor ed = appPref.edit();
            ed.putBoolean("isFirstTime", false);
            // commit writes synchronously, so false is stored before AppRater runs.
            ed.commit();
        }

        AppRater.app_launched(this);
    }

    /**
     * Binds the list views and sets layout_pb as the list's empty view, so the progress bar and
     * loading text show while the list has no items. It then starts a background reload; any
     * exception is swallowed.
     */
    public void setView() {
        //UI
        mListViewApp = findViewById(R.id.list_app);
        mTextViewLoading = findViewById(R.id.textview_loading);
        mProgressBar = findViewById(R.id.progressBar1);
        mLayoutPB = findViewById(R.id.layout_pb);
        mListViewApp.setEmptyView(mLayoutPB);

        //Database
        try {
            // On a fresh create mAppList is null, so this is skipped and the list stays empty
            // until the task finishes.
            if (mAppList != null && mAppList.size() > 0) {
                mAdapter = new ApplicationInfoListAdapter(this, mAppList);
            mListViewApp.setAdapter(mAdapter);
            }
            // A new task starts on every call, so the list is always reloaded even when an earlier
            // list was just bound.
            new GetApplicationList(this).execute();
        } catch (Exception e) {
        }
    }

    /**
     * True when any value is stored under the locker key. Only null counts as unset, so an empty
     * string still counts as set, and an exception leaves the result false.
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

    public static MainActivity getInstance() {
        return mainActivity;
    }

    /**
     * Runs on the UI thread from onPostExecute. It builds a new adapter over mAppList each time.
     * When the list is null or empty it hides the progress bar and shows the empty message
     * instead, and it logs any exception.
     */
    public void loadApplicationList(Context context) {
        try {
            if (mAppList != null && mAppList.size() > 0) {
                mAdapter = new ApplicationInfoListAdapter(context, mAppList);
            mListViewApp.setAdapter(mAdapter);
            } else {
                mProgressBar.setVisibility(ProgressBar.INVISIBLE);
                mTextViewLoading.setText("No applications here yet.");
            }
        } catch (Exception e) {
            Logcat.e("loadApplicationList Error", "" + e.toString());
        }
    }

    //Option Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the settings item is handled here; every item, including this one, is still passed
        // on to super.
        if (id == R.id.action_settings) {
            Logcat.e("action_settings", "action_settings");
            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Non-static inner task, so it reaches the activity's views and mAppList. onPreExecute and
     * onPostExecute run on the UI thread, and doInBackground runs on a worker thread.
     */
    public class GetApplicationList extends AsyncTask<Void, Void, ArrayList<ApplicationInformation>> {

        Context mContext;

        public GetApplicationList(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(ProgressBar.VISIBLE);
            mTextViewLoading.setText("Loading...");
            super.onPreExecute();
        }

        @Override
        protected ArrayList<ApplicationInformation> doInBackground(Void... params) {
            // Any exception while building the list becomes null, so onPostExecute takes the empty
            // branch instead of failing.
            ArrayList<ApplicationInformation> appList = null;
            try {
                appList = ApplicationInformation.getApplicationsList(mContext);
            } catch (Exception e) {
                appList = null;
            }

            return appList;
        }

        @Override
        protected void onPostExecute(ArrayList<ApplicationInformation> result) {
            try {
                // A null or empty result leaves mAppList and any bound adapter unchanged and only
                // updates the progress bar and text.
                if (result != null && result.size() > 0) {
                    mAppList = result;
                    loadApplicationList(mContext);
                } else {
                    mProgressBar.setVisibility(ProgressBar.INVISIBLE);
                    mTextViewLoading.setText("No applications here yet.");
                }
            } catch (Exception e) {
                Logcat.e("onPostExecute Error", "" + e.toString());
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public void onPause() {
        Logcat.e("pause","true");
        // Neither field is assigned in this class, so each is null-checked before use.
        if (progress != null) {
            progress.dismiss();
        }
        if (waitTimer != null) {
            waitTimer.cancel();
        }
        splashInterstitialCanceled = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logcat.e("resume","true");
    }


    //Native Ad
    private void showNativeAd() {
        Log.i("native", "showNativeAd 1");
        // Kept in the static field so the listener below compares the loaded ad with the current
        // request.
        MainActivity.nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
        AdSettings.addTestDevice("fb9c91b3244efaf8c7ad3c404b13a2af");
        AdSettings.addTestDevice("05877084c6eeb28a3d85a94c39af5615");
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = findViewById(R.id.na_face);
        // Because inflate is given a parent, native_ad is attached under na_face and the parent is
        // returned, so nativeAdView is the na_face container itself.
        nativeAdView = (RelativeLayout) inflater.inflate(R.layout.native_ad, layout);

        MainActivity.nativeAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) { // A native ad is loaded and ready to be displayed
                Log.i("native", "2");
                if (ad != MainActivity.nativeAd) {
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                Log.i("native", "Ad failed to load: " + error.getErrorMessage());
                // On a load error the whole container is hidden, not just its children.
                nativeAdView.setVisibility(View.INVISIBLE);
            }
        });
        MainActivity.nativeAd.loadAd(); // Initiate a request to load an ad.


    }

    /**
     * Looks up the icon, title, body, call-to-action button and rating views by id inside the
     * given ad view.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, Context context) {
        Log.i("native", "3");
        ImageView nativeAdIcon = adView.findViewById(R.id.na_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.na_title);
        TextView nativeAdBody = adView.findViewById(R.id.na_body);
        Button nativeAdCallToAction = adView.findViewById(R.id.na_button);
        RatingBar nativeAdRating = adView.findViewById(R.id.na_starRating);
    }

}
