/*
 * Checks CommonFunction.getResizedBitmapByBitmap, which takes the height and then the width and
 * returns a Drawable of exactly that size, for a resize that changes proportions, a same-size
 * resize and a null bitmap.
 */
package com.gardefen.animalsound.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonFunctionTest {

    @Before
    public void resources() {
        // The null case draws a fallback picture, so the app's resources are handed to
        // RuntimeConstant before each test.
        RuntimeConstant.setAppResources(RuntimeEnvironment.getApplication().getResources());
    }

    @Test
    public void aResizeToOtherProportionsDoesNotKeepTheAspectRatio() {
        Drawable resized = CommonFunction.getResizedBitmapByBitmap(
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 50f, 50f);
        assertEquals(50, resized.getIntrinsicWidth());
        assertEquals(50, resized.getIntrinsicHeight());
    }

    @Test
    public void aResizeToTheSameSizeLeavesTheDrawableUsable() {
        // An immutable 200 by 100 copy, asked for height 100 and width 200, must come back with a
        // bitmap that is not recycled.
        Bitmap same = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
        Drawable resized = CommonFunction.getResizedBitmapByBitmap(same, 100f, 200f);
        assertFalse(((BitmapDrawable) resized).getBitmap().isRecycled());
    }

    @Test
    public void aMissingBitmapFallsBackToTheNoImagePicture() {
        Drawable resized = CommonFunction.getResizedBitmapByBitmap(null, 30f, 40f);
        // The arguments 30f and 40f give a fallback 40 wide and 30 tall, which shows the
        // height-first order.
        assertEquals(40, resized.getIntrinsicWidth());
        assertEquals(30, resized.getIntrinsicHeight());
    }
}
