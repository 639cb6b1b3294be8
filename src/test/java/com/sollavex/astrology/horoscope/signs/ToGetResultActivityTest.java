/*
 * Opens ToGetResultActivity and checks three things: its text, that the cover image holds a bitmap
 * as large as the root view, and that clicking the text neither finishes the screen nor starts
 * another.
 */
package com.sollavex.astrology.horoscope.signs;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToGetResultActivityTest {

    @Test
    public void opensWithItsTextAndACoverOfTheRootTheTextClickLeavesAlone() throws ReflectiveOperationException {
        CoreTestSupport.enableButterKnifeClicks();
        ToGetResultActivity screen = Robolectric.buildActivity(ToGetResultActivity.class).setup().get();
        // Runs work posted after setup, such as the snapshot taken once layout is done, before the
        // cover is read.
        ShadowLooper.idleMainLooper();
        TextView text = screen.findViewById(R.id.to_get_result_text);
        assertEquals(screen.getString(R.string.to_get_result), text.getText().toString());
        // The root is snapshotted once it has been laid out, so the cover shows a bitmap of its size.
        View root = screen.findViewById(R.id.root_view);
        // The casts expect the cover's drawable to be a BitmapDrawable; any other drawable fails
        // with a ClassCastException.
        Bitmap cover = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.cover_ic)).getDrawable()).getBitmap();
        assertEquals(root.getWidth(), cover.getWidth());
        assertEquals(root.getHeight(), cover.getHeight());

        text.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        // Null shows the click started no activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
