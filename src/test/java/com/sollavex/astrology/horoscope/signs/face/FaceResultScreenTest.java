/*
 * Opens the face result screens directly with the extras a scan would send, then checks the
 * actions around the result: sharing a rendered card, retesting, finishing behind an interstitial,
 * the banner, the recommendation tiles and the subscription cover. FaceDetectResultActivity gets
 * one value per extra from analysisResult. FacePkResultActivity gets two-element arrays from
 * duelResult, one entry per face. Every screen comes from open, which runs setup and drains the
 * main looper. resetApp clears shared app state before each test, and tearDown clears the unlock
 * video ad id after it.
 */
package com.sollavex.astrology.horoscope.signs.face;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavex.astrology.horoscope.signs.MainActivity;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.ads.AdConfig;
import com.sollavex.astrology.horoscope.signs.billing.AdGate;
import com.sollavex.astrology.horoscope.signs.camera.CameraActivity;
import com.sollavex.astrology.horoscope.signs.util.AvatarUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.app;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.click;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.nextStarted;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.resetApp;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the result screens offer around a result: share, retest, finish, tiles, subscription, ads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceResultScreenTest {

    @Before
    public void setUp() throws Exception {
        resetApp();
    }

    @After
    public void tearDown() {
        AdConfig.unlockVideoAdId = "";
    }

    @Test
    public void shareRendersTheResultCardAndHandsItToTheShareDialog() throws Exception {
        FaceDetectResultActivity result = open(FaceDetectResultActivity.class, analysisResult());
        click(result.findViewById(R.id.title_settings));
        // The card's file name comes from the share_image string through AvatarUtil's storage
        // path, so the file's existence shows the render wrote it.
        File card = new File(AvatarUtil.getStoragePath(app().getString(R.string.share_image)));
        assertTrue(card.exists());
        byte[] data = Files.readAllBytes(card.toPath());
        // The decoded width must equal the content view's laid-out width, so the card is drawn
        // from that view; native graphics mode gives real bitmaps that can be encoded and decoded.
        assertEquals(result.findViewById(R.id.content_view).getWidth(), BitmapFactory.decodeByteArray(data, 0, data.length).getWidth());
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        click(share.findViewById(R.id.tv_share));
        Intent chooser = shadowOf(result).getNextStartedActivity();
        // The share dialog starts a chooser, and the ACTION_SEND intent sits inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream extra, compared as a string, must be the card's path, so the file checked
        // above is the one shared.
        assertEquals(card.getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void retestAsksForNewPhotosAndAccomplishShowsTheExitInterstitialFirst() {
        FaceDetectResultActivity result = open(FaceDetectResultActivity.class, analysisResult());
        click(result.findViewById(R.id.tv_retest));
        // Retest finishes at once with OK and sets choose_first, which tells the caller to start
        // again from the first photo.
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        assertTrue(shadowOf(result).getResultIntent().getBooleanExtra(app().getString(R.string.extra_key_choose_first), false));

        // with the app's main screen running, a result screen has the interstitial loaded for its exit
        Robolectric.buildActivity(MainActivity.class).setup();
        FaceDetectResultActivity second = open(FaceDetectResultActivity.class, analysisResult());
        click(second.findViewById(R.id.tv_accomplish));
        // Accomplish does not finish yet; the screen waits for the interstitial to close.
        assertFalse(second.isFinishing());
        // the ad stand-in's loading dialog, then its interstitial
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        interstitial.dismiss();
        ShadowLooper.idleMainLooper();
        // Closing the interstitial is what finishes the screen, with OK as its result.
        assertTrue(second.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
    }

    @Test
    public void bannerComesFromTheAdStandIn() {
        FacePkResultActivity result = open(FacePkResultActivity.class, duelResult());
        ViewGroup banner = result.findViewById(R.id.frame_ad);
        // The frame is visible at once, before any ad is in it.
        assertEquals(View.VISIBLE, banner.getVisibility());
        // the banner shows once the loading spinner is gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, banner.getChildCount());
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
    }

    @Test
    public void recommendationTilesOpenTheirFeaturesAfterTheUnlock() throws Exception {
        // Tiles go through the rewarded video only while an unlock video id is set.
        AdConfig.unlockVideoAdId = "unlock_video";
        FacePkResultActivity result = open(FacePkResultActivity.class, duelResult());
        assertEquals(View.VISIBLE, result.findViewById(R.id.rl_recommend_ad_1).getVisibility());
        click(result.findViewById(R.id.rl_recommend_item_1));
        Intent video = nextStarted(result, VideoActivity.class);
        shadowOf(result).receiveResult(video, Activity.RESULT_OK, null);
        // After the OK video result the tile's ad badge turns INVISIBLE, not GONE, so the tile
        // keeps its layout space.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.rl_recommend_ad_1).getVisibility());
        Intent main = nextStarted(result, MainActivity.class);
        // The type extra names the feature to open, here 2, whose camera the main screen starts
        // below.
        assertEquals(2, main.getIntExtra("type", -1));

        // the main screen opens the similarity feature's camera
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // newIntent delivers the extra to an activity that is already set up, so it is handled on
        // the new-intent path rather than at creation.
        controller.newIntent(main);
        Intent[] camera = new Intent[1];
        // The camera is started from a later task, so the test polls for it.
        waitUntil(() -> (camera[0] = shadowOf(controller.get()).getNextStartedActivity()) != null);
        assertEquals(CameraActivity.class.getName(), camera[0].getComponent().getClassName());
        assertEquals(2, camera[0].getIntExtra(app().getString(R.string.extra_key_face_type), -1));
    }

    @Test
    public void unpaidUserSeesTheCoverAndItsSubscribeDialogStartsThePurchase() throws Exception {
        FacePkResultActivity result = open(FacePkResultActivity.class, duelResult());
        View cover = result.findViewById(R.id.cover_layout);
        // The cover appears some time after setup, so the test waits instead of checking once.
        waitUntil(() -> cover.getVisibility() == View.VISIBLE);
        // The share button stays hidden while the result is covered.
        assertEquals(View.GONE, result.findViewById(R.id.title_settings).getVisibility());
        click(cover.findViewById(R.id.to_get_result));
        Dialog offer = ShadowDialog.getLatestDialog();
        // The offer's type text names the covered feature, here the beauty duel.
        assertEquals(app().getString(R.string.beauty_duel), ((TextView) offer.findViewById(R.id.type_text)).getText().toString());
        click(offer.findViewById(R.id.to_get_result_text));
        // The purchase start is visible only as the BillingClient log line that names the yearly
        // subscription's sku with the subs type.
        assertNotNull(ShadowLog.getLogsForTag("BillingClient").stream()
                .filter(log -> log.msg.equals("purchase flow for " + AdGate.getSkuIdSubsYear() + " (subs)")).findFirst().orElse(null));
        // the stand-in answers unpaid: the result stays covered
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, cover.getVisibility());
    }

    /** The beauty analysis result, with the extras FaceDetectActivity sends. */
    private static Intent analysisResult() {
        return new Intent(app(), FaceDetectResultActivity.class)
                .putExtra(app().getString(R.string.extra_key_beauty), 81.5)
                .putExtra(app().getString(R.string.extra_key_healty), 77)
                .putExtra(app().getString(R.string.extra_key_emotion), "Happiness")
                .putExtra(app().getString(R.string.extra_key_expression), 64)
                .putExtra(app().getString(R.string.extra_key_show_healty), true);
    }

    /**
     * One entry per face in each array: beauty scores are doubles with fractions, while health and
     * expression are ints.
     */
    private static Intent duelResult() {
        return new Intent(app(), FacePkResultActivity.class)
                .putExtra(app().getString(R.string.extra_key_beauty), new double[]{81.5, 70.25})
                .putExtra(app().getString(R.string.extra_key_healty), new int[]{77, 60})
                .putExtra(app().getString(R.string.extra_key_expression), new int[]{64, 40});
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Lets work posted during startup run before the caller asserts.
        ShadowLooper.idleMainLooper();
        return activity;
    }
}
