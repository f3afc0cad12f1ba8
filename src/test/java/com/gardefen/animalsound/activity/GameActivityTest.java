package com.gardefen.animalsound.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.Gallery;
import android.widget.Spinner;
import android.widget.TextView;

import com.gardefen.animalsound.R;
import com.gardefen.animalsound.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
