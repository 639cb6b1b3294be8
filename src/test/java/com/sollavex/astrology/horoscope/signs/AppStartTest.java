/*
 * Checks that the application Robolectric builds is the very object LeApplication.getInstance()
 * returns. It then shows a string resource through ToastUtil and reads the same text back from the
 * latest toast's view, taken as a TextView.
 */
package com.sollavex.astrology.horoscope.signs;

import android.widget.TextView;
import android.widget.Toast;

import com.sollavex.astrology.horoscope.signs.global.log.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFromManifestShowsToastThroughPinnedIds() {
        // assertSame checks identity, so a second, equal application instance would fail here.
        assertSame(RuntimeEnvironment.getApplication(), LeApplication.getInstance());
        ToastUtil.show(LeApplication.getInstance(), R.string.click_again_to_exit);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(LeApplication.getInstance().getString(R.string.click_again_to_exit),
                ((TextView) toast.getView()).getText().toString());
    }
}
