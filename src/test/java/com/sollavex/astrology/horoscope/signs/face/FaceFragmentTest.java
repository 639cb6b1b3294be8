/*
 * Drives MainActivity's face tab under Robolectric and checks the order of the feature list, the
 * ad row and what tapping a row starts. Each test opens the tab through openFaceTab. The helpers
 * read the row order from the fragment's own item list through types, and clickType turns a type
 * into a position before tapping, so the assertions follow the list's data rather than fixed
 * positions. The unlock video ad id and the owned purchases are static, so tearDown puts them back
 * after every test.
 */
package com.sollavex.astrology.horoscope.signs.face;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.MainActivity;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.ads.AdConfig;
import com.sollavex.astrology.horoscope.signs.billing.AdGate;
import com.sollavex.astrology.horoscope.signs.billing.TestPurchases;
import com.sollavex.astrology.horoscope.signs.camera.CameraActivity;
import com.sollavex.astrology.horoscope.signs.face.bean.FaceItem;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;
import com.sollavex.astrology.horoscope.signs.util.DateUtil;
import com.sollavex.astrology.horoscope.signs.util.DurationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.nextStarted;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.resetApp;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The face tab's feature list: rows, native ad, unlock offers and what an unlocked row opens. */
@RunWith(RobolectricTestRunner.class)
public class FaceFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the state resetApp leaves, so the unlock and VIP checks do not
        // depend on test order.
        resetApp();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the owned subscription matters because vipSeesNoAdRow's purchase would
        // otherwise hide the ad row in later tests.
        AdConfig.unlockVideoAdId = "";
        TestPurchases.reset();
    }

    @Test
    public void faceTabListsSevenFeaturesWithNativeAdRow() {
        MainActivity main = openFaceTab();
        // Nine rows: seven feature types, -2 for the ad row at index 2, and -1 last; the list
        // order, not the numeric type, decides each position.
        assertEquals(Arrays.asList(6, 5, -2, 4, 3, 0, 1, 2, -1), types(main));
        RecyclerView list = main.findViewById(R.id.rv_face);
        assertEquals(main.getString(R.string.face_artist_new),
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_face)).getText().toString());
        // the ad stand-in's native ad fills the third row
        ViewGroup adSlot = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ad_view);
        // A non-empty container with positive height shows the ad row was filled and laid out, not
        // collapsed.
        assertTrue(adSlot.getChildCount() > 0 && adSlot.getLayoutParams().height > 0);
    }

    @Test
    public void recreatedListViewShowsEachFeatureOnce() {
        MainActivity main = openFaceTab();
        FaceFragment face = fragment(main);
        // Detach and attach rebuild the fragment's view but keep the fragment, so the items built
        // again must not be added to the list it kept; the same nine types have to come back.
        main.getSupportFragmentManager().beginTransaction().detach(face).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(face).commitNow();
        // Runs work posted by the reattach before the items are read.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(6, 5, -2, 4, 3, 0, 1, 2, -1), types(main));
    }

    @Test
    public void vipSeesNoAdRow() throws Exception {
        // The yearly subscription is owned before the activity starts, so the VIP check already
        // holds when the list is built.
        TestPurchases.ownSubscription(AdGate.getSkuIdSubsYear());
        MainActivity main = openFaceTab();
        ShadowLooper.idleMainLooper();
        assertTrue(AdGate.isVip());
        // -2 is the ad row's type, as in the first test.
        assertFalse(types(main).contains(-2));
    }

    @Test
    public void lockedFeatureOffersUnlockAndUnlockedFeatureOpensCameraOrArtistPicker() throws Exception {
        // A non-empty unlock video id sends a locked row to the rewarded video; tearDown clears it
        // again.
        AdConfig.unlockVideoAdId = "unlock_video";
        MainActivity main = openFaceTab();

        // the duel is locked: the first unlock of the day goes straight to the rewarded video,
        // whose reward opens the feature
        clickType(main, 1);
        Intent video = nextStarted(main, VideoActivity.class);
        // The test records the unlock itself, type 1 plus today's date, before it delivers the
        // video's OK result, so the result handler finds the feature open and starts the camera.
        DurationUtils.unlockFunction(1);
        AppPreferences.getInstance().putString("unlock_time", DateUtil.getCurrentDate());
        shadowOf(main).receiveResult(video, Activity.RESULT_OK, null);
        final Intent[] camera = new Intent[1];
        // The camera starts after the result is handled, so waitUntil polls for it; the one-slot
        // array carries the intent out of the lambda.
        waitUntil(() -> (camera[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(CameraActivity.class.getName(), camera[0].getComponent().getClassName());
        assertEquals(1, camera[0].getIntExtra(main.getString(R.string.extra_key_face_type), -1));
        // Type 1, the duel, asks the camera for two faces, where type 0 below asks for one.
        assertEquals(2, camera[0].getIntExtra(main.getString(R.string.extra_key_face_number), -1));

        // after a video unlock today, a locked feature offers subscribe-or-video
        AppPreferences.getInstance().putString("unlock_last_time", DateUtil.getCurrentDate());
        // A video unlock recorded today with a count of 1 moves the next locked tap from the video
        // to the dialog offering to unlock everything.
        AppPreferences.getInstance().putInt("unlock_function_times", 1);
        clickType(main, 2);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer != null && offer.isShowing() && offer.findViewById(R.id.to_unlock_all_functions) != null);
        offer.dismiss();

        // the free beauty analysis opens the camera for one face; the new artist opens the picker
        clickType(main, 0);
        Intent analysis = nextStarted(main, CameraActivity.class);
        assertEquals(0, analysis.getIntExtra(main.getString(R.string.extra_key_face_type), -1));
        assertEquals(1, analysis.getIntExtra(main.getString(R.string.extra_key_face_number), -1));
        // Type 6 is unlocked first; otherwise the tap would show an unlock offer instead of the
        // picker.
        DurationUtils.unlockFunction(6);
        clickType(main, 6);
        nextStarted(main, FaceArtistSelectActivity.class);
    }

    static MainActivity openFaceTab() {
        // setup runs create, start and resume; the idle then lets work posted during startup run
        // before callers read views.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    static FaceFragment fragment(MainActivity main) {
        for (Object fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FaceFragment) {
                return (FaceFragment) fragment;
            }
        }
        // An AssertionError here names the missing fragment instead of a later
        // NullPointerException.
        throw new AssertionError("no FaceFragment");
    }

    static List<Integer> types(MainActivity main) {
        List<Integer> types = new ArrayList<>();
        // clickType uses positions in this list as adapter positions, which holds only while
        // getItems is the list the adapter shows.
        for (FaceItem item : fragment(main).getItems()) {
            types.add(item.getType());
        }
        return types;
    }

    /** Clicks the feature row of the type, as the user taps it. */
    static void clickType(MainActivity main, int type) {
        RecyclerView list = main.findViewById(R.id.rv_face);
        int position = types(main).indexOf(type);
        // Scrolling first matters because findViewHolderForAdapterPosition gives null for rows not
        // laid out; a type absent from the list gives position -1 and ends in a null view holder.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }
}
