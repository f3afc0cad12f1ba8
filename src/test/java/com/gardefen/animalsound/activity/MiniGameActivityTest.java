package com.gardefen.animalsound.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.gardefen.animalsound.R;
import com.gardefen.animalsound.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MiniGameActivityTest {

    private MiniGameActivity quiz;

    @Before
    public void openFromTheMiniGameButton() throws Exception {
        GameActivity game = (GameActivity) Start.launch();
        game.findViewById(R.id.buttonMini_game).performClick();
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(MiniGameActivity.class.getName(), opened.getComponent().getClassName());
        quiz = Robolectric.buildActivity(MiniGameActivity.class, opened).setup().get();
    }

    @Test
    public void opensWithFourPicturesAndPlaysASound() {
        int[] images = {R.id.main_image1, R.id.main_image2, R.id.main_image3, R.id.main_image4};
        int height = quiz.getResources().getDisplayMetrics().heightPixels / 4;
        for (int id : images) {
            ImageView image = quiz.findViewById(id);
            assertNotNull(image.getDrawable());
            assertEquals(height, image.getDrawable().getIntrinsicHeight());
        }
        MediaPlayer sound = ReflectionHelpers.getField(quiz, "soundToSpeak");
        assertTrue(sound.isPlaying());
    }

    @Test
    public void rateOpensTheStorePage() {
        quiz.findViewById(R.id.buttonRateGame).performClick();
        Intent store = shadowOf(quiz).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.gardefen.animalsound", store.getDataString());
    }
}
