/*
 * Tests MiniGameActivity, the quiz opened from the mini game button of the launched GameActivity,
 * by reading its private state through reflection. That state is soundToSpeak, the MediaPlayer;
 * currentData, the question as four pairs of drawable name and sound name; and choosenData, the
 * index of the right pair. Tests click the pictures and the next, back and speak buttons. They
 * then compare the played resource, the shown dialog and toast, and whether the question list is
 * the same object as before or a new one.
 */
package com.gardefen.animalsound.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardefen.animalsound.R;
import com.gardefen.animalsound.Start;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MiniGameActivityTest {

    private static final int[] IMAGES = {R.id.main_image1, R.id.main_image2, R.id.main_image3, R.id.main_image4};
    private static final String TUTORIAL = "Press speaker button and find animal";

    private ActivityController<MiniGameActivity> screen;
    private MiniGameActivity quiz;

    @Before
    public void openFromTheMiniGameButton() throws Exception {
        // The static counter outlives each test within one process, so it is reset first to keep
        // the toast counts exact.
        MiniGameActivity.num_next_or_back = 0;
        GameActivity game = (GameActivity) Start.launch();
        game.findViewById(R.id.buttonMini_game).performClick();
        // The quiz is built from the intent that the button started, so it gets the same extras.
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(MiniGameActivity.class.getName(), opened.getComponent().getClassName());
        screen = Robolectric.buildActivity(MiniGameActivity.class, opened).setup();
        quiz = screen.get();
    }

    @Test
    public void opensWithFourPicturesAndPlaysASound() {
        // Each of the four pictures is scaled to a quarter of the screen height.
        int height = quiz.getResources().getDisplayMetrics().heightPixels / 4;
        for (int id : IMAGES) {
            ImageView image = quiz.findViewById(id);
            assertNotNull(image.getDrawable());
            assertEquals(height, image.getDrawable().getIntrinsicHeight());
        }
        assertTrue(sound().isPlaying());
        assertPlays(question().get(chosen()).second);
    }

    @Test
    public void everyQuestionHoldsFourDifferentAnimalsOfTheFirst68() {
        // Sixty rounds of next give the random picks room to repeat an animal, or to reach past
        // the first 68, if they could.
        for (int asked = 0; asked < 60; asked++) {
            Set<String> animals = new HashSet<>();
            for (Pair<String, String> animal : question()) {
                // A name such as drawable/outline012 parses to 12 after the prefix, and that
                // number must be at most 68.
                assertTrue(Integer.parseInt(animal.first.substring("drawable/outline".length())) <= 68);
                // getIdentifier returns 0 for a name that resolves to no resource.
                assertNotEquals(0, quiz.getResources().getIdentifier(animal.second, null, quiz.getPackageName()));
                animals.add(animal.first);
            }
            // Four pairs must give four distinct drawables, so no animal repeats within a
            // question.
            assertEquals(4, animals.size());
            quiz.findViewById(R.id.main_btnNext).performClick();
        }
    }

    @Test
    public void theRightPictureCheersAndTheNextQuestionComes() {
        List<Pair<String, String>> first = question();
        quiz.findViewById(IMAGES[chosen()]).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Right!", dialogText(dialog));
        assertPlays("raw/yes");

        // After 1.5 seconds the dialog is gone and a new question, a different list object, plays
        // its sound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(dialog.isShowing());
        assertNotSame(first, question());
        assertPlays(question().get(chosen()).second);
        quiz.findViewById(R.id.main_btnBack).performClick();
        // Back returns the very list of the first question, not an equal copy.
        assertSame(first, question());
    }

    @Test
    public void aWrongPictureSaysNoAndTheDialogCloses() {
        List<Pair<String, String>> asked = question();
        // Adding 1 modulo 4 always picks another picture: index 3 wraps to 0.
        quiz.findViewById(IMAGES[(chosen() + 1) % 4]).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Try again", dialogText(dialog));
        assertPlays("raw/no");
        assertEquals(TUTORIAL, ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(dialog.isShowing());
        // A wrong answer keeps the same question.
        assertSame(asked, question());
    }

    @Test
    public void nextThenBackBringsTheFirstQuestionBack() {
        View next = quiz.findViewById(R.id.main_btnNext);
        View back = quiz.findViewById(R.id.main_btnBack);
        List<Pair<String, String>> first = question();
        byte firstChosen = chosen();

        next.performClick();
        assertNotSame(first, question());
        // Back turns clickable once a question is saved, and unclickable again after returning to
        // the first.
        assertTrue(back.isClickable());
        back.performClick();
        assertSame(first, question());
        assertEquals(firstChosen, chosen());
        assertPlays(first.get(firstChosen).second);
        assertFalse(back.isClickable());

        next.performClick();
        next.performClick();
        next.performClick();
        // Four toasts are counted since setup, and the last one is the tutorial text.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(TUTORIAL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWithNothingSavedDisablesItself() {
        List<Pair<String, String>> asked = question();
        View back = quiz.findViewById(R.id.main_btnBack);
        back.performClick();
        // With nothing saved, back makes itself unclickable and the question stays.
        assertFalse(back.isClickable());
        assertSame(asked, question());
    }

    @Test
    public void speakReplaysTheSoundWhileTheButtonShowsPlaying() {
        View speak = quiz.findViewById(R.id.main_btnSpeak);
        speak.performClick();
        // The button shows its playing background while the sound plays and returns to the normal
        // one after a second.
        assertEquals(R.drawable.voice_button_playing, shadowOf(speak.getBackground()).getCreatedFromResId());
        assertTrue(sound().isPlaying());
        assertPlays(question().get(chosen()).second);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.voice_button, shadowOf(speak.getBackground()).getCreatedFromResId());
    }

    @Test
    public void pauseAndResumeTheSound() {
        // Pause stops the sound, and resume starts it again.
        screen.pause();
        assertFalse(sound().isPlaying());
        screen.resume();
        assertTrue(sound().isPlaying());
    }

    @Test
    public void homeOrTheBackKeyClosesTheQuiz() {
        quiz.findViewById(R.id.buttonHome).performClick();
        assertTrue(quiz.isFinishing());

        // A second quiz, built without the opening intent, also finishes on the back key, which
        // onKeyDown reports as handled.
        MiniGameActivity other = Robolectric.buildActivity(MiniGameActivity.class).setup().get();
        assertTrue(other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(other.isFinishing());
    }

    @Test
    public void rateOpensTheStorePage() {
        quiz.findViewById(R.id.buttonRateGame).performClick();
        Intent store = shadowOf(quiz).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.gardefen.animalsound", store.getDataString());
    }

    @Test
    public void moreGamesOpensThePublisherSearch() {
        quiz.findViewById(R.id.buttonMoreGame).performClick();
        // Here the market search is started directly, with no web fallback.
        assertEquals("market://search?q=pub:examplepublisher", shadowOf(quiz).getNextStartedActivity().getDataString());
    }

    private MediaPlayer sound() {
        return ReflectionHelpers.getField(quiz, "soundToSpeak");
    }

    private List<Pair<String, String>> question() {
        return ReflectionHelpers.getField(quiz, "currentData");
    }

    private byte chosen() {
        // The field is a byte, so it is read as a Byte and unboxed.
        return ReflectionHelpers.<Byte>getField(quiz, "choosenData");
    }

    private void assertPlays(String name) {
        // Turns a name such as raw/yes into its resource id and compares that with the player's
        // source.
        int id = quiz.getResources().getIdentifier(name, null, quiz.getPackageName());
        assertEquals(id, shadowOf(sound()).getSourceResId());
    }

    private static String dialogText(Dialog dialog) {
        // The dialog's text view is the first child of its content view.
        ViewGroup content = dialog.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }
}
