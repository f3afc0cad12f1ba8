/*
 * Runs the main animal screen. A swipeable pager and a thumbnail gallery show the same list of
 * animals, and both index the parallel arrays mImageIds and animalNames and the raw sound ids
 * counted up from sound001 and eng001. Choosing, tapping or swiping to an animal sets its name,
 * records current_pos, and plays the English name on one MediaPlayer and the animal sound on
 * another, which a background thread keeps restarting for about a second. A flag spinner maps each
 * row to a language code and restarts the activity under that locale. Extra buttons open the mini
 * game, store pages and a quit dialog, and ad and system-bar helpers run at creation and whenever
 * focus or bar visibility changes.
 */
package com.gardefen.animalsound.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.gardefen.animalsound.R;

import java.util.Locale;

/**
 * Also acts as the gallery's item-selected listener, but that callback only reacts to position 0;
 * other gallery positions are handled through ItemImageClickListener when tapped.
 */
public class GameActivity extends Activity implements AdapterView.OnItemSelectedListener {

    /**
     * Key passed to the AllServices interstitial calls in loadAds.
     */
    public static final String MINI_GAME_ADS = "MINI_GAME_ADS";
    /**
     * Preference key for the launch counter that loadAds increments on every onCreate, including
     * restarts caused by setLocale.
     */
    public static final String START_GAME_COUNT = "START_GAME_COUNT";

    Context context;

    Uri mAnimalSoundUri;
    Uri mEnglishSoundUri;
    TextView textViewName;
    /**
     * Prefix for resource URIs; a raw resource id appended as a decimal number forms the full URI
     * given to MediaPlayer.setDataSource.
     */
    String path;
    /**
     * Static, so the colour step survives the activity being recreated by setLocale within the
     * same process; it always stays in the range 0 to 5.
     */
    static int currentTextColor = 0;

    public ViewPager mViewPager;
    private String[] animalNames;
    MediaPlayer mAnimalSound;
    MediaPlayer mEnglishSound;
    public AdView mAdView;
    /**
     * Row 0 is a prompt, not a language; every later row must line up with flagImages and with the
     * case numbers in MyOnItemSelectedListener.
     */
    String[] availableLanguages;
    /**
     * Parallel to availableLanguages: index n is the flag shown beside language row n, so both
     * arrays must keep the same length and order.
     */
    Integer[] flagImages;
    private Integer[] mImageIds;
    private boolean checkFlag;
    public Spinner spinnerctrl;
    private Locale myLocale;
    private Gallery gallery;
    /**
     * Milliseconds the repeater thread keeps restarting the animal sound; at 1000 and 100 ms per
     * pass it makes ten start calls.
     */
    public int waitAfterPlayAnimalSoundTime;
    /**
     * Index of the animal last chosen; ImageClickListener uses it to pick the sound ids when the
     * pager is not on page 0.
     */
    int current_pos;
    private AudioManager audio;

    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; the user must confirm through the quit dialog.
        showQuitDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Application context is taken before super.onCreate; it does not depend on the activity's
        // own state.
        context = getApplicationContext();
        super.onCreate(savedInstanceState);

        // Sound URIs are built as this prefix plus a numeric resource id, so the package name here
        // must match the installed package.
        path = "android.resource://com.gardefen.animalsound/";
        availableLanguages = new String[]{"Select a Language", "English", "Português", "Deutsch", "Nederlands",
                "조선어", "\u0627\u0644\u0639\u0631\u0628\u064a\u064e\u0651\u0629", "Bahasa Indonesia", "Español", "Bahasa Melayu", "Русский",
                "日本語", "Langue Française", "Wikang Tagalog", "Italiano", "ไทย", "Türkçe",
                "中文", "Tiếng Việt"};
        checkFlag = false;
        // Same order as availableLanguages: index 0 is the blank flag for the prompt row.
        flagImages = new Integer[]{
                R.drawable.none_flag,
                R.drawable.language_en,
                R.drawable.language_pt,
                R.drawable.language_de,
                R.drawable.language_nl,
                R.drawable.language_ko,
                R.drawable.language_ar,
                R.drawable.language_in,
                R.drawable.language_es,
                R.drawable.language_ms,
                R.drawable.language_ru,
                R.drawable.language_ja,
                R.drawable.language_fr,
                R.drawable.language_tl,
                R.drawable.language_it,
                R.drawable.language_th,
                R.drawable.language_tr,
                R.drawable.language_zh,
                R.drawable.language_vi
        };
        // See the repeater thread below; raising this lengthens how long the animal sound keeps
        // being restarted after playAnimalSound.
        waitAfterPlayAnimalSoundTime = 1000;
        // outline images of all animals, in the same order as the animal names
        mImageIds = new Integer[]{
                R.drawable.outline001,
                R.drawable.outline002,
                R.drawable.outline003,
                R.drawable.outline004,
                R.drawable.outline005,
                R.drawable.outline006,
                R.drawable.outline007,
                R.drawable.outline008,
                R.drawable.outline009,
                R.drawable.outline010,
                R.drawable.outline011,
                R.drawable.outline012,
                R.drawable.outline013,
                R.drawable.outline014,
                R.drawable.outline015,
                R.drawable.outline016,
                R.drawable.outline017,
                R.drawable.outline018,
                R.drawable.outline019,
                R.drawable.outline020,
                R.drawable.outline021,
                R.drawable.outline022,
                R.drawable.outline023,
                R.drawable.outline024,
                R.drawable.outline025,
                R.drawable.outline026,
                R.drawable.outline027,
                R.drawable.outline028,
                R.drawable.outline029,
                R.drawable.outline030,
                R.drawable.outline031,
                R.drawable.outline032,
                R.drawable.outline033,
                R.drawable.outline034,
                R.drawable.outline035,
                R.drawable.outline036,
                R.drawable.outline037,
                R.drawable.outline038,
                R.drawable.outline039,
                R.drawable.outline040,
                R.drawable.outline041,
                R.drawable.outline042,
                R.drawable.outline043,
                R.drawable.outline044,
                R.drawable.outline045,
                R.drawable.outline046,
                R.drawable.outline047,
                R.drawable.outline048,
                R.drawable.outline049,
                R.drawable.outline050,
                R.drawable.outline051,
                R.drawable.outline052,
                R.drawable.outline053,
                R.drawable.outline054,
                R.drawable.outline055,
                R.drawable.outline056,
                R.drawable.outline057,
                R.drawable.outline058,
                R.drawable.outline059,
                R.drawable.outline060,
                R.drawable.outline061,
                R.drawable.outline062,
                R.drawable.outline063,
                R.drawable.outline064,
                R.drawable.outline065,
                R.drawable.outline066,
                R.drawable.outline067,
                R.drawable.outline068,
                R.drawable.outline069,
                R.drawable.outline070,
                R.drawable.outline071,
                R.drawable.outline072,
                R.drawable.outline073,
                R.drawable.outline074,
                R.drawable.outline075,
                R.drawable.outline076,
                R.drawable.outline077,
                R.drawable.outline078,
                R.drawable.outline079,
                R.drawable.outline080,
                R.drawable.outline081,
                R.drawable.outline082,
                R.drawable.outline083,
                R.drawable.outline084,
                R.drawable.outline085,
                R.drawable.outline086
        };

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_game);
        // Runs on every creation, so a locale switch also counts as a launch in the stored
        // counter.
        loadAds();
        // Together with onWindowFocusChanged this re-hides the system bars whenever they reappear.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener());
        // the array that contains all animal names
        animalNames = getResources().getStringArray(R.array.animalNames);

        // Each player is created once here and reused; the play methods reset it before each new
        // source, and onDestroy releases it.
        mAnimalSound = new MediaPlayer();
        // Puts playback on the music stream, so the media volume controls both players.
        mAnimalSound.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mEnglishSound = new MediaPlayer();
        mEnglishSound.setAudioStreamType(AudioManager.STREAM_MUSIC);


        spinnerctrl = (Spinner) findViewById(R.id.spinner1);
        spinnerctrl.setAdapter(new MyCustomAdapter(GameActivity.this, R.layout.spinner_custom_row, availableLanguages, flagImages));
        // Position 0 is the prompt and falls into the default case, so a restarted activity whose
        // spinner starts at 0 does not call setLocale again.
        spinnerctrl.post(new SpinnerSetupTask());
        ImageView ivLocation = (ImageView) findViewById(R.id.imageLocationBtn);
        ivLocation.setOnClickListener(new LocationClickListener());

        Button btMiniGame = (Button) findViewById(R.id.buttonMini_game);
        btMiniGame.setOnClickListener(new MiniGameClickListener());

        mViewPager = (ViewPager) findViewById(R.id.selected_imageview);
        ImageAdapter imageAdapter = new ImageAdapter(this);
        // The pages take this listener when they are made; the pager itself hears no taps.
        imageAdapter.setClickOnImage(new ViewPagerClickListener());
        mViewPager.setOnClickListener(new ViewPagerClickListener());
        mViewPager.setAdapter(imageAdapter);
        mViewPager.setOnClickListener(new ImageClickListener());
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setAdapter(new ImageAdapterGallery(this));
        gallery.setOnItemSelectedListener(this);
        gallery.setOnItemClickListener(new ItemImageClickListener());
        textViewName = (TextView) findViewById(R.id.textViewName);
        Button btnRateGame = (Button) findViewById(R.id.buttonRateGame);
        Button btnQuitGame = (Button) findViewById(R.id.buttonQuitGame);
        Button btMoreGame = (Button) findViewById(R.id.buttonMoreGame);
        btMoreGame.setOnClickListener(new BtnMoreGameListener());
        btnRateGame.setOnClickListener(new BtnRateGameListener());
        btnQuitGame.setOnClickListener(new BtnQuitGameListener());
        // Set here, by the gallery listeners and by every page change, swipes included.
        current_pos = 0;
        // Kept as a field but not read by any method in this class.
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Banner loading runs after setContentView because it looks up the ad view from the
        // inflated layout.
        showAds();
    }

    /**
     * Counts launches and may request an interstitial load for the mini game key.
     */
    private void loadAds() {
        AllServices.DisplayInterstitialAd(getBaseContext(), MINI_GAME_ADS);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Starts at 0 when the key has never been saved, so the first launch stores 1.
        int counterStart = sharedPreferences.getInt(START_GAME_COUNT, 0);
        Log.i("countStart", counterStart + "");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The pre-increment means the comparison below sees the new count: after the tenth launch
        // it is 10 and does not qualify; after the fifteenth it is 15 and does.
        editor.putInt(START_GAME_COUNT, ++counterStart);
        editor.apply();

        // Loads only when the stored count is above 10 and a multiple of 5, e.g. 15, 20, 25;
        // counts 11 to 14 skip it.
        if (counterStart > 10 && counterStart % 5 == 0)
            AllServices.LoadInterstitialAd(getBaseContext(), MINI_GAME_ADS);
    }

    /**
     * Any exception while finding the ad view or loading the request is logged and the screen
     * carries on without a banner.
     */
    private void showAds() {
        try {
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
            Log.d("load ads fail", e.getMessage());
        }
    }

    /**
     * Regaining focus, for example after a dialog closes or the app returns to the front, hides
     * the system bars again.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            AllServices.HideSystemBar(this);
        }
    }

    // this function changes the animal name's color every time the animal sound is
    // changed
    public void changeColor() {

        // Advance first, then paint: from 0 the first call shows colour 1, and from 5 it wraps to
        // 0, so six calls cycle back to the start.
        if (currentTextColor < 5)
            currentTextColor++;
        else
            currentTextColor = 0;
        // Each index from 0 to 5 matches exactly one of these checks, so one colour is set per
        // call.
        if (currentTextColor == 0) {
            textViewName.setTextColor(Color.parseColor("#FF0000"));
        }
        if (currentTextColor == 1) {
            textViewName.setTextColor(Color.parseColor("#FF69B4"));
        }
        if (currentTextColor == 2) {
            textViewName.setTextColor(Color.parseColor("#20B2AA"));
        }
        if (currentTextColor == 3) {
            textViewName.setTextColor(Color.parseColor("#000080"));
        }
        if (currentTextColor == 4) {
            textViewName.setTextColor(Color.parseColor("#DAA520"));
        }
        if (currentTextColor == 5) {
            textViewName.setTextColor(Color.parseColor("#808080"));
        }

    }

    // function setLocale (requires a language code) that switches the app's locale and restarts the activity
    public void setLocale(String lang) {

        // The code is used as given; the spinner cases supply two-letter codes, with "in" used for
        // Indonesian.
        myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Changes the configuration held by the shared Resources, so the new locale applies to
        // resources loaded from then on, including the restarted activity.
        conf.locale = myLocale;
        // Resources are updated before the restart so the new instance inflates its layout and
        // string arrays, such as animalNames, in the new language.
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(this, GameActivity.class);
        // The current instance finishes and a fresh one starts, which runs onCreate again and so
        // also counts another launch in loadAds.
        finish();
        System.gc();
        startActivity(refresh);
        Log.d("RefreshActivity", "Activity is refreshing...");

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After release the players cannot be used again; a repeater thread still running then
        // fails in start and stops.
        mAnimalSound.release();
        mEnglishSound.release();
    }

    // function playAnimalSound (requires a URI parameter to be passed to it) to play the animal sound
    public void playAnimalSound(Uri path) {
        // Any failure in reset, setDataSource or prepare is printed and swallowed, so an unknown
        // id results in silence instead of a crash.
        try {
            // make sure the mAnimalSound instance is clean and ready
            mAnimalSound.reset();
            // set the data source
            mAnimalSound.setDataSource(getApplicationContext(), path);
            // call prepare
            mAnimalSound.prepare();
            // call playback

            new AnimalSoundRepeater().start();

        } catch (Exception e) {
            // The repeater thread is started only when prepare succeeds, so it never runs for a
            // source that failed to load.
            e.printStackTrace();
        }
    }

    // function playEnglishSound (requires a URI parameter to the animal name's English sound) to play the English sound of the animal name
    public void playEnglishSound(Uri path) {
        // Preparing synchronously on the UI thread; the English name starts as soon as prepare
        // returns, while the animal sound waits for the repeater's first 100 ms sleep.
        try {
            // make sure the mEnglishSound instance is clean and ready
            mEnglishSound.reset();
            // set the data source
            mEnglishSound.setDataSource(getApplicationContext(), path);
            // call prepare
            mEnglishSound.prepare();
            // call playback
            mEnglishSound.start();
        } catch (Exception e) {
            // Failures are only printed, so the animal sound can still play when the English name
            // is missing.
            e.printStackTrace();
        }
    }

    // function for the quit dialog popup
    public void showQuitDialog() {
        // The positive button carries the cancel label and only closes the dialog; the negative
        // button carries the quit label and finishes the activity.
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.dialog_quit_cancel,
                        new DialogDismissListener())
                .setNegativeButton(R.string.dialog_quit_quit,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // Finishing here leads to onDestroy, which releases both players.
                                finish();
                            }
                        }).show();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Both players are stopped if either one is playing; the next play call resets and
        // prepares again, so they recover after stop.
        if (mAnimalSound.isPlaying() || mEnglishSound.isPlaying()) {
            mAnimalSound.stop();
            mEnglishSound.stop();
        }


    }

    @Override
    // plays the sounds of the first animal when the first gallery item is selected
    public void onItemSelected(AdapterView<?> adapterView, View v, int position,
                               long id) {
        // Only the first item is handled here; this keeps the pager on page 0 and plays sound001
        // and eng001 for it.
        if (position == 0) {
            // After this call the pager reports page 0, so the first branch below is the one taken
            // here.
            mViewPager.setCurrentItem(position);
            if (mViewPager.getCurrentItem() == 0) {
                mAnimalSoundUri = Uri.parse(path + R.raw.sound001);
                mEnglishSoundUri = Uri.parse(path + R.raw.eng001);
                playEnglishSound(mEnglishSoundUri);
                playAnimalSound(mAnimalSoundUri);
            } else {
                mAnimalSoundUri = Uri.parse(path + (R.raw.sound001 + position));
                mEnglishSoundUri = Uri.parse(path + (R.raw.eng001 + position));
                playEnglishSound(mEnglishSoundUri);
                playAnimalSound(mAnimalSoundUri);
            }
            current_pos = position;
            textViewName.setText(animalNames[position]);

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    // function that creates a full-size image view on a black background
    public View makeView() {
        // Builds a black, full-size image view that fits its picture inside its bounds; its layout
        // params assume a FrameLayout parent.
        ImageView i = new ImageView(this);
        i.setBackgroundColor(Color.BLACK);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return i;
    }

    // function that handles facebook sharing
    public void shareFb() {
        // Plain-text share of the store link for this package.
        Intent iShare = new Intent(Intent.ACTION_SEND);
        iShare.setType("text/plain");
        iShare.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + this.getPackageName());
        PackageManager pm = this.getPackageManager();
        for (ResolveInfo app : pm.queryIntentActivities(iShare, 0))
            if (app.activityInfo.name.contains("facebook")) {
                ComponentName actComponent = new ComponentName(
                        app.activityInfo.applicationInfo.packageName, app.activityInfo.name);
                // Adding the launcher category and an explicit component directs the send intent
                // at the matched activity instead of showing a chooser.
                iShare.addCategory(Intent.CATEGORY_LAUNCHER);
                iShare.setComponent(actComponent);
                startActivity(iShare);
            }
    }

    /**
     * Tries the web store address first and falls back to the market scheme if starting it throws
     * any exception.
     */
    public void goToApp() {
        try {
            Intent onMarket = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName()));
            startActivity(onMarket);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
        }
    }

    /**
     * Opposite order from goToApp: the market scheme first, then the web address, and only
     * ActivityNotFoundException triggers the fallback.
     */
    public void goToStore() {
        try {
            Intent storeIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExamplePublisher"));
            startActivity(storeIntent);
        } catch (ActivityNotFoundException anfe) {
            Intent storeIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExamplePublisher"));
            startActivity(storeIntent);
        }
    }

    /**
     * Swipes reach this listener as well as setCurrentItem calls, so any change of page updates
     * the name, the colour and the sounds.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            // Name, position and sounds all use the same index, so animalNames, mImageIds and the
            // raw sound ids must keep one shared order.
            textViewName.setText(animalNames[position]);
            current_pos = position;
            // The page-0 branch gives the same ids as the else branch with position 0; both yield
            // sound001 and eng001.
            if (mViewPager.getCurrentItem() == 0) {
                mAnimalSoundUri = Uri.parse(path + R.raw.sound001);
                mEnglishSoundUri = Uri.parse(path + R.raw.eng001);
                playEnglishSound(mEnglishSoundUri);
                playAnimalSound(mAnimalSoundUri);
            } else {
                // Page n adds n to the ids of sound001 and eng001, e.g. page 5 plays sound006 and
                // eng006. Both sound sets must stay in the same order as the pages.
                mAnimalSoundUri = Uri.parse(path + (R.raw.sound001 + position));
                mEnglishSoundUri = Uri.parse(path + (R.raw.eng001 + position));
                playEnglishSound(mEnglishSoundUri);
                playAnimalSound(mAnimalSoundUri);
            }
            // Each page change steps the name colour to the next of the six.
            changeColor();
        }

    }

    // starts the prepared animal sound every 100 ms until waitAfterPlayAnimalSoundTime has passed
    class AnimalSoundRepeater extends Thread {
        /**
         * Runs off the UI thread and touches mAnimalSound without locking; the UI thread may reset
         * or stop the same player meanwhile.
         */
        @Override
        public void run() {
            // Counts only completed sleeps: an interrupted sleep does not add 100, so that pass
            // does not move the loop towards its end.
            int waited = 0;
            // With the default 1000, waited goes 100, 200 … 1000, so start is called ten times
            // before the loop ends.
            while (waited < waitAfterPlayAnimalSoundTime) {
                try {
                    sleep(100);
                    waited += 100;
                } catch (Exception e) {
                    // The interruption is discarded and the loop continues.
                    e.toString();
                } finally {
                    // Runs in finally, so start() is called on every pass, even one whose sleep
                    // was interrupted. Once onDestroy has released the player, start() throws and
                    // the repeats end.
                    try {
                        mAnimalSound.start();
                    } catch (IllegalStateException e) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Registered both as the pages' tap listener and, at first, on the pager; it replays the
     * sounds of the page currently showing.
     */
    class ViewPagerClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (mViewPager.getCurrentItem() == 0) {
                mAnimalSoundUri = Uri.parse(path + R.raw.sound001);
                mEnglishSoundUri = Uri.parse(path + R.raw.eng001);
                playEnglishSound(mEnglishSoundUri);
                playAnimalSound(mAnimalSoundUri);
            } else {
                // Uses the pager's current item directly, e.g. item 3 plays the resources three
                // ids after sound001 and eng001.
                mAnimalSoundUri = Uri.parse(path + (mViewPager.getCurrentItem() + R.raw.sound001));
                mEnglishSoundUri = Uri.parse(path + (mViewPager.getCurrentItem() + R.raw.eng001));
                playEnglishSound(mEnglishSoundUri);
                playAnimalSound(mAnimalSoundUri);
            }
            changeColor();
        }

    }

    class LocationClickListener implements View.OnClickListener {
        // opens the language spinner when the location icon is clicked
        @Override
        public void onClick(View v) {
            // Looks the spinner up again by id; it is the same view held in spinnerctrl.
            Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
            spinner1.performClick();

        }
    }

    class MiniGameClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Opens the mini game on top of this screen; this activity stays in the back stack.
            Intent i = new Intent(GameActivity.this, MiniGameActivity.class);
            startActivity(i);
        }
    }

    /**
     * Used by the quit dialog's cancel button; closing the dialog leaves the activity running.
     */
    class DialogDismissListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

        }
    }

    /**
     * Same behaviour as DialogDismissListener.
     */
    class DialogDismissListenerAlt implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    // posted to the spinner so the language listener is registered after the spinner is set up
    class SpinnerSetupTask implements Runnable {

        @Override
        public void run() {
            // The listener is attached from a posted task, so it is registered only after onCreate
            // has returned and the spinner has been laid out.
            spinnerctrl.setOnItemSelectedListener(new MyOnItemSelectedListener());
        }

    }

    /**
     * Turns a spinner row into a locale switch; each case number is the row's index in
     * availableLanguages.
     */
    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Row 7, "Bahasa Indonesia", passes "in"; row 13 passes "tl". Adding a language needs
            // a new row, a new flag and a new case with the same index.
            switch (pos) {

                case 1:
                    setLocale("en");
                    break;
                case 2:
                    setLocale("pt");
                    break;
                case 3:
                    setLocale("de");
                    break;
                case 4:
                    setLocale("nl");
                    break;
                case 5:
                    setLocale("ko");
                    break;
                case 6:
                    setLocale("ar");
                    break;
                case 7:
                    setLocale("in");
                    break;
                case 8:
                    setLocale("es");
                    break;
                case 9:
                    setLocale("ms");
                    break;
                case 10:
                    setLocale("ru");
                    break;
                case 11:
                    setLocale("ja");
                    break;
                case 12:
                    setLocale("fr");
                    break;
                case 13:
                    setLocale("tl");
                    break;
                case 14:
                    setLocale("it");
                    break;
                case 15:
                    setLocale("th");
                    break;
                case 16:
                    setLocale("tr");
                    break;
                case 17:
                    setLocale("zh");
                    break;
                case 18:
                    setLocale("vi");
                    break;
                // Covers row 0, the prompt, so selecting it leaves the locale unchanged and causes
                // no restart.
                default:
                    Log.d("ChooseLanguageSpinner", "Default Language!");
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Shows a long toast when the spinner reports that nothing is selected.
            Toast.makeText(GameActivity.this, "Nothing was selected", Toast.LENGTH_LONG).show();

        }

    }

    // spinner adapter that shows each language name next to its flag
    public class MyCustomAdapter extends ArrayAdapter<String> {
        /**
         * The image argument is not kept; rows read the activity's flagImages array by position
         * instead.
         */
        public MyCustomAdapter(Context context, int textViewResourceId,
                               String[] objects, Integer[] image) {
            // The resource id is given to ArrayAdapter, but both getView and getDropDownView are
            // overridden to build rows through getCustomView.
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = getLayoutInflater();
            // Inflates a new row on each call instead of reusing convertView; attachToRoot is
            // false because the spinner adds the row itself.
            View row = inflater.inflate(R.layout.spinner_custom_row, parent, false);

            TextView tvLanguage = (TextView) row.findViewById(R.id.country);
            tvLanguage.setText(availableLanguages[position]);
            ImageView ivFlag = (ImageView) row.findViewById(R.id.icon);
            // Position indexes both arrays, so their lengths must match the row count ArrayAdapter
            // takes from availableLanguages.
            ivFlag.setImageResource(flagImages[position]);
            return row;
        }
    }

    /**
     * Tapping a gallery thumbnail moves the pager to that animal and plays its sounds.
     */
    private class ItemImageClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View v,
                                int position, long id) {
            // This can also make the pager fire onPageSelected, so the same sounds may be prepared
            // a second time by PageChangeListener.
            mViewPager.setCurrentItem(position);
            if (mViewPager.getCurrentItem() == 0) {
                mAnimalSoundUri = Uri.parse(path + R.raw.sound001);
                mEnglishSoundUri = Uri.parse(path + R.raw.eng001);
                playEnglishSound(mEnglishSoundUri);
                playAnimalSound(mAnimalSoundUri);
            } else {
                mAnimalSoundUri = Uri.parse(path + (R.raw.sound001 + position));
                mEnglishSoundUri = Uri.parse(path + (R.raw.eng001 + position));
                playEnglishSound(mEnglishSoundUri);
                playAnimalSound(mAnimalSoundUri);
            }
            // Name and colour are set here as well as by the page listener, so one tap may step
            // the colour twice when the page changes.
            current_pos = position;
            textViewName.setText(animalNames[position]);
            changeColor();
        }
    }

    /**
     * Last click listener set on the pager view; unlike ViewPagerClickListener it picks the sound
     * from current_pos instead of the pager's item.
     */
    private class ImageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (mViewPager.getCurrentItem() == 0) {
                mAnimalSoundUri = Uri.parse(path + R.raw.sound001);
                mEnglishSoundUri = Uri.parse(path + R.raw.eng001);
                playEnglishSound(mEnglishSoundUri);
                playAnimalSound(mAnimalSoundUri);
            } else {
                // current_pos is kept up to date by the page listener and the gallery handlers, so
                // it normally equals the pager's current item.
                mAnimalSoundUri = Uri.parse(path + (current_pos + R.raw.sound001));
                mEnglishSoundUri = Uri.parse(path + (current_pos + R.raw.eng001));
                playEnglishSound(mEnglishSoundUri);
                playAnimalSound(mAnimalSoundUri);
            }
            changeColor();
        }
    }

    /**
     * Supplies the gallery thumbnails; the gallery's item count and positions come from mImageIds.
     */
    public class ImageAdapterGallery extends BaseAdapter {

        private Context mContext;

        public ImageAdapterGallery(Context c) {
            mContext = c;
        }

        @Override
        public int getCount() {
            // With 86 outline images the gallery has positions 0 to 85, which also index
            // animalNames and the sound ids.
            return mImageIds.length;
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are just the position, which is all the selection listeners use.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Creates a new view for each call; convertView is not reused.
            ImageView i = new ImageView(getApplicationContext());
            i.setImageResource(mImageIds[position]);
            i.setAdjustViewBounds(true);
            i.setLayoutParams(new Gallery.LayoutParams(
                    Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));

            // Each thumbnail is drawn inside the picture_frame background.
            i.setBackgroundResource(R.drawable.picture_frame);
            return i;

        }

    }

    /**
     * Rate button: opens this app's store page through goToApp.
     */
    private class BtnRateGameListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            goToApp();
        }
    }

    /**
     * More-games button: opens the publisher search through goToStore.
     */
    private class BtnMoreGameListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            goToStore();
        }
    }

    /**
     * Quit button: shows the same confirmation dialog as the back key.
     */
    private class BtnQuitGameListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            showQuitDialog();
        }
    }

    /**
     * System UI visibility flags and this listener exist from Honeycomb onwards, hence the
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            // A cleared fullscreen bit means the bars have been shown again, e.g. after a swipe
            // from the edge, so they are hidden once more.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                AllServices.HideSystemBar(GameActivity.this);
            }
        }
    }
}
