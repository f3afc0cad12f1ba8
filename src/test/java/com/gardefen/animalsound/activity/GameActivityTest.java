/*
 * Drives GameActivity as Start.launch opens it before each test and checks what the screen shows
 * and plays. assertShows ties a page index to the name from R.array.animalNames and to the two
 * players' data sources, eng001 plus the index and sound001 plus the index, and requires the
 * English player to be playing. Other tests cover colour cycling, the system bars, language
 * restarts, the quit dialog, the store and share intents and player clean-up. The last covers the
 * start counter in default shared preferences, which decides when an interstitial loads and shows,
 * read back through log lines.
 */
package com.gardefen.animalsound.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardefen.animalsound.R;
import com.gardefen.animalsound.Start;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private GameActivity game;

    @Before
    public void launch() throws Exception {
        game = (GameActivity) Start.launch();
    }

    @Test
    public void startsFromTheLauncherOnTheFirstAnimal() {
        // The launch lands on page 0, with 86 animals in the gallery and 19 rows in the spinner.
        assertEquals(0, game.mViewPager.getCurrentItem());
        assertEquals(86, ((Gallery) game.findViewById(R.id.gallery)).getCount());
        assertEquals(19, ((Spinner) game.findViewById(R.id.spinner1)).getCount());
        assertShows(0);
        assertTrue(logged("Ads", "banner ad requested"));
        // The counter goes up once per GameActivity start, so the first launch leaves 1.
        assertEquals(1, starts());
    }

    @Test
    public void aSwipePlaysTheAnimalOfThatPage() {
        int colour = game.textViewName.getCurrentTextColor();
        game.mViewPager.setCurrentItem(5, false);
        assertShows(5);
        // Each play moves the name to another colour, so a changed colour proves that a new play
        // ran.
        assertNotEquals(colour, game.textViewName.getCurrentTextColor());
        // A click on the pager itself must not change the animal or stop the sounds.
        game.mViewPager.performClick();
        assertShows(5);
    }

    @Test
    public void aGalleryClickMovesThePagerAndPlays() {
        int colour = game.textViewName.getCurrentTextColor();
        ((Gallery) game.findViewById(R.id.gallery)).performItemClick(null, 10, 10);
        assertEquals(10, game.mViewPager.getCurrentItem());
        assertShows(10);
        assertNotEquals(colour, game.textViewName.getCurrentTextColor());
    }

    @Test
    public void aTapOnTheShownPictureReplaysItsSounds() {
        game.mViewPager.setCurrentItem(3, false);
        // Two seconds of main-looper time let the English sound finish, so a later isPlaying can
        // only come from the replay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(game.mEnglishSound.isPlaying());
        int colour = game.textViewName.getCurrentTextColor();

        View shown = null;
        for (int i = 0; i < game.mViewPager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the pager's scroll offset.
            if (game.mViewPager.getChildAt(i).getLeft() == game.mViewPager.getScrollX()) {
                shown = game.mViewPager.getChildAt(i);
            }
        }
        shown.performClick();

        assertShows(3);
        assertNotEquals(colour, game.textViewName.getCurrentTextColor());
    }

    @Test
    public void theSystemBarsStayHidden() {
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Masking keeps only the two flags, so other bits of the visibility do not matter.
        assertEquals(hidden, game.getWindow().getDecorView().getSystemUiVisibility() & hidden);
        AllServices.HideSystemBar(game);
        // A second call leaves the flags as they are.
        AllServices.HideSystemBar(game);
        assertEquals(hidden, game.getWindow().getDecorView().getSystemUiVisibility() & hidden);
    }

    @Test
    public void theNameColourWrapsAfterTheSixth() {
        // With the static index at 5, the next change wraps to the first colour, red.
        GameActivity.currentTextColor = 5;
        game.changeColor();
        assertEquals(Color.parseColor("#FF0000"), game.textViewName.getCurrentTextColor());
    }

    @Test
    public void aLanguageRowRestartsTheScreenInThatLanguage() {
        // Rows 3, 11 and 7 each finish the screen and restart it in another language, which the
        // first animal's name shows.
        game = choose(game, 3);
        assertEquals("Hund", name(game));
        game = choose(game, 11);
        assertEquals("イヌ", name(game));
        game = choose(game, 7);
        assertEquals("Anjing", name(game));

        // Row 0 starts nothing, and the name stays as it was.
        pick(game, 0);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("Anjing", name(game));
    }

    @Test
    public void quitAsksFirst() {
        game.findViewById(R.id.buttonQuitGame).performClick();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button only closes the dialog; the activity keeps running.
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(quit.isShowing());
        assertFalse(game.isFinishing());

        game.onBackPressed();
        // The negative button of the dialog that the back key opens is the one that finishes the
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void rateOpensTheStorePage() {
        game.findViewById(R.id.buttonRateGame).performClick();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.gardefen.animalsound", store.getDataString());
    }

    @Test
    public void moreGamesFallsBackToTheWebSearch() {
        String web = "http://play.google.com/store/search?q=pub:ExamplePublisher";
        // With activity checking on, startActivity throws for an intent that no handler resolves,
        // so the only intent that can start is the registered web search.
        shadowOf(game.getApplication()).checkActivities(true);
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), handler("com.example.browser", "Browser"));
        game.findViewById(R.id.buttonMoreGame).performClick();
        assertEquals(web, shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareStartsOnlyTheFacebookActivities() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Two handlers answer a plain-text send; only the second package's activity may be
        // started.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(send, handler("com.example.mail", "Compose"));
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(send, handler("com.facebook.katana", "com.facebook.Share"));
        game.shareFb();
        Intent shared = shadowOf(game).getNextStartedActivity();
        assertEquals(new ComponentName("com.facebook.katana", "com.facebook.Share"), shared.getComponent());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.gardefen.animalsound"));
        // No second intent follows, so the other handler is skipped.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void pauseStopsBothPlayersAndDestroyEndsTheRepeats() {
        // A separate activity is built so that pausing, stopping and destroying it leave the one
        // from setup alone.
        ActivityController<GameActivity> screen = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity paused = screen.get();
        paused.mViewPager.setCurrentItem(2, false);
        screen.pause();
        assertFalse(paused.mEnglishSound.isPlaying());
        assertFalse(paused.mAnimalSound.isPlaying());
        // Emulated invalid-state handling makes calls on the animal player in a wrong state act as
        // they would on a device.
        shadowOf(paused.mAnimalSound).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        screen.stop().destroy();
        paused.waitAfterPlayAnimalSoundTime = 100;
        // No assertion follows this call: the test passes only if a repeater run after destroy,
        // with a 100 ms wait, raises nothing.
        paused.new AnimalSoundRepeater().run();
    }

    @Test
    public void anInterstitialLoadsEveryFifthStartFromFifteenAndShowsOnTheNext() {
        // Clearing the static interstitial and displaying once resets any ad that an earlier start
        // left loaded.
        ReflectionHelpers.setStaticField(AllServices.class, "startGameInterstitial", null);
        AllServices.DisplayInterstitialAd(game, GameActivity.MINI_GAME_ADS);
        // Counter 9 becomes 10 on this start, a multiple of five but below fifteen, so nothing
        // loads.
        setStarts(9);
        Robolectric.buildActivity(GameActivity.class).setup();
        assertFalse(logged("InterstitialAds", "startInterstitial was loaded!"));

        setStarts(13);
        // Counter 13 becomes 14 here; the mini game start then brings it to 15 and loads the ad,
        // which the next GameActivity start, the 16th, shows.
        Robolectric.buildActivity(GameActivity.class).setup();
        assertFalse(logged("InterstitialAds", "startInterstitial was loaded!"));
        Robolectric.buildActivity(MiniGameActivity.class).setup();
        assertTrue(logged("InterstitialAds", "startInterstitial was loaded!"));
        assertFalse(logged("Ads", "interstitial interstitial-placeholder shown"));
        Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(logged("Ads", "interstitial interstitial-placeholder shown"));
        assertEquals(16, starts());
    }

    private void assertShows(int n) {
        assertEquals(game.getResources().getStringArray(R.array.animalNames)[n], name(game));
        // The expected sources take the raw ids of the eng and sound files to be consecutive, so
        // the 001 id plus n names the animal at index n.
        assertEquals(sound(R.raw.eng001 + n), shadowOf(game.mEnglishSound).getDataSource());
        assertEquals(sound(R.raw.sound001 + n), shadowOf(game.mAnimalSound).getDataSource());
        assertTrue(game.mEnglishSound.isPlaying());
    }

    private DataSource sound(int id) {
        return DataSource.toDataSource(game, Uri.parse("android.resource://com.gardefen.animalsound/" + id));
    }

    /**
     * Both activityInfo and its applicationInfo carry the package name, so the handler matches by
     * package as well as by activity name.
     */
    private static ResolveInfo handler(String packageName, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.name = activity;
        info.activityInfo.packageName = packageName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }

    private int starts() {
        // Reads the default shared preferences under START_GAME_COUNT, giving 0 when the key is
        // missing.
        return PreferenceManager.getDefaultSharedPreferences(game).getInt(GameActivity.START_GAME_COUNT, 0);
    }

    private void setStarts(int count) {
        // commit writes synchronously, so the next activity that is built reads the new count.
        PreferenceManager.getDefaultSharedPreferences(game).edit().putInt(GameActivity.START_GAME_COUNT, count).commit();
    }

    static boolean logged(String tag, String message) {
        // Matches by prefix, since the messages may go on after the part that the tests check.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(message));
    }

    /** Opens the language list from the location icon and clicks a row. */
    private static void pick(GameActivity game, int row) {
        game.findViewById(R.id.imageLocationBtn).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().getListView().performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GameActivity choose(GameActivity game, int row) {
        pick(game, row);
        // The restart intent is taken from the finishing screen and used to build the next screen.
        Intent restart = shadowOf(game).getNextStartedActivity();
        assertTrue(game.isFinishing());
        game = Robolectric.buildActivity(GameActivity.class, restart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    private static String name(GameActivity game) {
        return ((TextView) game.findViewById(R.id.textViewName)).getText().toString();
    }
}
