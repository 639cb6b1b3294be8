/*
 * Draws the PKLine bar from FreestyleActivity into bitmaps using native graphics and compares
 * pixels. One test checks that the change button alters the drawn bar. The other checks that a bar
 * built in code with an even split draws black at a sample point. Both use draw(), which needs a
 * view that is already laid out with a nonzero size.
 */
package com.sollavex.astrology.horoscope.signs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.sollavex.astrology.horoscope.signs.view.PKLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreestyleActivityTest {

    private static Bitmap draw(View view) {
        // createBitmap throws on a zero width or height, which is why the first test asserts a
        // laid-out size before drawing.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void changeGivesTheBarNewValues() throws ReflectiveOperationException {
        CoreTestSupport.enableButterKnifeClicks();
        FreestyleActivity freestyle = Robolectric.buildActivity(FreestyleActivity.class).setup().get();
        // Runs the layout work posted after setup, so the bar has its size before the first
        // snapshot.
        ShadowLooper.idleMainLooper();
        View bar = freestyle.findViewById(R.id.freestyle_pkline);
        assertTrue(bar.getWidth() > 0 && bar.getHeight() > 0);
        Bitmap before = draw(bar);

        // Both sides start at 1 and 2 of 100; new values redraw the bar (the same pair comes back
        // once in 10,000 changes).
        freestyle.findViewById(R.id.freestyle_change).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(draw(bar).sameAs(before));
    }

    @Test
    public void aBarMadeInCodeHasItsDefaultStroke() {
        PKLine bar = new PKLine(Robolectric.buildActivity(FreestyleActivity.class).setup().get());
        bar.setValueRange(50, 50);
        bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 400, 40);
        // No colour is set on this bar, so the black at mid-height, 150 of its 400 pixels across,
        // must come from its default drawing settings.
        assertEquals(Color.BLACK, draw(bar).getPixel(150, 20));
    }
}
