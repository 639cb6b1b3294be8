/*
 * Shows SubsOrVideoDialog for different caller types. It checks that the title, text and icon
 * follow the type. It also checks that each of the two buttons calls its own listener method once
 * and closes the dialog.
 */
package com.sollavex.astrology.horoscope.signs.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubsOrVideoDialogTest {

    /** Shows the dialog as FaceFragment does for a locked item and returns it; calls go to calls. */
    private static Dialog show(Activity activity, int callerType, final List<String> calls) {
        // Each listener method appends its own tag, so the list records which button fired and in
        // what order.
        new SubsOrVideoDialog(activity, callerType, new SubsOrVideoDialog.UnlockListener() {
            @Override
            public void onUnlockFeature() {
                calls.add("feature");
            }

            @Override
            public void onUnlockAll() {
                calls.add("all");
            }
        }).showDialog();
        // showDialog displays the dialog, and ShadowDialog hands back the last dialog shown.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void faceTypeSixShowsNewArtistOfferAndEachChoiceCallsBackAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();

        // Caller type 6 brings the new-artist title, second description and icon.
        Dialog dialog = show(activity, 6, calls);
        assertEquals(activity.getString(R.string.subscribe_new_aritst_title), text(dialog, R.id.type_text));
        assertEquals(activity.getString(R.string.subscribe_new_aritst_desc2), text(dialog, R.id.desc_text2));
        assertEquals(R.drawable.ic_subs_artist_new,
                shadowOf(((ImageView) dialog.findViewById(R.id.type_icon)).getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.to_unlock_feature).performClick();
        assertFalse(dialog.isShowing());

        // Type 100 shows the love-match title instead.
        dialog = show(activity, 100, calls);
        assertEquals(activity.getString(R.string.love_match), text(dialog, R.id.type_text));
        dialog.findViewById(R.id.to_unlock_all_functions).performClick();
        assertFalse(dialog.isShowing());

        // One call per click across both dialogs: "feature" first, then "all".
        assertEquals(2, calls.size());
        assertEquals("feature", calls.get(0));
        assertEquals("all", calls.get(1));
    }
}
