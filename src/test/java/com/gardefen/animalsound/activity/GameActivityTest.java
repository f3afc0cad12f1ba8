package com.gardefen.animalsound.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void startsFromTheLauncherOnTheFirstAnimal() throws Exception {
        GameActivity game = (GameActivity) Start.launch();

        assertEquals(0, game.mViewPager.getCurrentItem());
        assertEquals(86, ((Gallery) game.findViewById(R.id.gallery)).getCount());
        assertEquals("Dog", ((TextView) game.findViewById(R.id.textViewName)).getText().toString());
        assertEquals(19, ((Spinner) game.findViewById(R.id.spinner1)).getCount());
        assertTrue(game.mEnglishSound.isPlaying());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(game).getInt(GameActivity.START_GAME_COUNT, 0));
    }

    @Test
    public void aLanguageRowRestartsTheScreenInThatLanguage() throws Exception {
        GameActivity game = (GameActivity) Start.launch();

        game = choose(game, 3);
        assertEquals("Hund", name(game));
        game = choose(game, 11);
        assertEquals("イヌ", name(game));
        game = choose(game, 7);
        assertEquals("Anjing", name(game));

        pick(game, 0);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("Anjing", name(game));
    }

    @Test
    public void aTapOnTheShownPictureReplaysItsSounds() throws Exception {
        GameActivity game = (GameActivity) Start.launch();
        game.mViewPager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(game.mEnglishSound.isPlaying());
        int colour = game.textViewName.getCurrentTextColor();

        View shown = null;
        for (int i = 0; i < game.mViewPager.getChildCount(); i++) {
            if (game.mViewPager.getChildAt(i).getLeft() == game.mViewPager.getScrollX()) {
                shown = game.mViewPager.getChildAt(i);
            }
        }
        shown.performClick();

        assertTrue(game.mEnglishSound.isPlaying());
        assertEquals(sound(game, 2131034115), shadowOf(game.mEnglishSound).getDataSource());
        assertEquals(sound(game, 2131034203), shadowOf(game.mAnimalSound).getDataSource());
        assertNotEquals(colour, game.textViewName.getCurrentTextColor());
    }

    @Test
    public void theSystemBarsStayHidden() throws Exception {
        GameActivity game = (GameActivity) Start.launch();
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        game.onWindowFocusChanged(true);
        assertEquals(hidden, game.getWindow().getDecorView().getSystemUiVisibility() & hidden);
        AllServices.HideSystemBar(game);
        AllServices.HideSystemBar(game);
        assertEquals(hidden, game.getWindow().getDecorView().getSystemUiVisibility() & hidden);
    }

    /** Opens the language list from the location icon and clicks a row. */
    private static void pick(GameActivity game, int row) {
        game.findViewById(R.id.imageLocationBtn).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().getListView().performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GameActivity choose(GameActivity game, int row) {
        pick(game, row);
        Intent restart = shadowOf(game).getNextStartedActivity();
        assertTrue(game.isFinishing());
        game = Robolectric.buildActivity(GameActivity.class, restart).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    static DataSource sound(GameActivity game, int id) {
        return DataSource.toDataSource(game, Uri.parse("android.resource://com.gardefen.animalsound/" + id));
    }

    private static String name(GameActivity game) {
        return ((TextView) game.findViewById(R.id.textViewName)).getText().toString();
    }
}
