package com.sollavex.astrology.horoscope.signs;

import android.graphics.drawable.BitmapDrawable;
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
    public void opensWithItsTextAndAnEmptyCoverTheTextClickLeavesAlone() throws ReflectiveOperationException {
        CoreTestSupport.enableButterKnifeClicks();
        ToGetResultActivity screen = Robolectric.buildActivity(ToGetResultActivity.class).setup().get();
        TextView text = screen.findViewById(R.id.to_get_result_text);
        assertEquals(screen.getString(R.string.to_get_result), text.getText().toString());
        // The root is snapshotted in onCreate, before it has a size, so the cover gets no bitmap.
        assertNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.cover_ic)).getDrawable()).getBitmap());

        text.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
