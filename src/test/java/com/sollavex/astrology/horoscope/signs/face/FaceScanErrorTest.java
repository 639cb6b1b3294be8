/*
 * Runs the face scan against servers started by the test support and checks three failure paths: a
 * photo without a face, no network, and a Face++ server error. The servers start once for the
 * class and stop after it. resetApp before each test and tearDown after it undo per-test changes:
 * the failing mode is stopped, and Face++ is pointed back at the URL in the faceplus.api.url
 * system property. Each screen is built separately, so the no-face test walks camera, crop and
 * detect and passes each result back by hand with receiveResult.
 */
package com.sollavex.astrology.horoscope.signs.face;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.camera.CameraActivity;
import com.sollavex.astrology.horoscope.signs.camera.CropActivity;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import server.Servers;

import static com.sollavex.astrology.horoscope.signs.face.FaceDetectActivityTest.scan;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.app;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.click;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.crops;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.nextStarted;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.photo;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.pointFacePlusAt;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.resetApp;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.startServers;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the scan does when the photo shows no face, the network is down, or Face++ fails. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class FaceScanErrorTest {

    @BeforeClass
    public static void startReplacements() throws Exception {
        // Started once for the whole class, not once per test.
        startServers();
    }

    @AfterClass
    public static void stopReplacements() {
        Servers.stopAll();
    }

    @Before
    public void setUp() throws Exception {
        resetApp();
    }

    @After
    public void tearDown() throws Exception {
        FaceTestSupport.stopFailing();
        // A test may point Face++ at a failing address; this restores the URL from the system
        // property so the next test reaches the working server.
        pointFacePlusAt(System.getProperty("faceplus.api.url"));
    }

    @Test
    public void photoWithoutFaceAsksForAFaceAndRetryGoesBackToTheCamera() throws Exception {
        // The picture the camera takes is read from the file this property names, and that photo
        // is made without a face, so detection has to reject it.
        System.setProperty("camera.image", photo("wall", false, 0).getAbsolutePath());
        Intent cameraIntent = new Intent(app(), CameraActivity.class)
                .putExtra(app().getString(R.string.extra_key_face_type), 0)
                .putExtra(app().getString(R.string.extra_key_face_number), 1);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        ShadowLooper.idleMainLooper();
        click(camera.findViewById(R.id.iv_take_picture));
        Intent cropIntent = nextStarted(camera, CropActivity.class);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
        // The crop screen loads the photo asynchronously, so cropping waits until the drawable is
        // set.
        waitUntil(() -> ((ImageView) crop.findViewById(R.id.photo_view)).getDrawable() != null);
        click(crop.findViewById(R.id.iv_crop));
        Intent detectIntent = nextStarted(crop, FaceDetectActivity.class);
        FaceDetectActivity detect = Robolectric.buildActivity(FaceDetectActivity.class, detectIntent).setup().get();

        // The positive button is the retry in the test's name.
        AlertDialog dialog = waitForDialog(R.string.upload_human_face);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(detect.isFinishing());
        Intent retry = shadowOf(detect).getResultIntent();
        assertTrue(retry.getBooleanExtra(app().getString(R.string.extra_key_choose_first), false));
        // Results go back along the chain by hand, detect to crop and then crop to camera, each
        // with the code and intent the finishing screen set.
        shadowOf(crop).receiveResult(detectIntent, shadowOf(detect).getResultCode(), retry);
        // Crop passes the retry on by finishing as well.
        assertTrue(crop.isFinishing());
        shadowOf(camera).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // the camera stays open for a new first photo
        assertFalse(camera.isFinishing());
        assertEquals(1, camera.getPlayerIndex());
    }

    @Test
    public void offlineScanShowsNetworkError() throws Exception {
        // Type 0 scans one face, so only the first crop is given.
        crops(photo("me", true, Color.rgb(224, 172, 140)), null);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app reports the connection missing instead of starting the
        // scan.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(FaceDetectActivity.class, new Intent(app(), FaceDetectActivity.class)
                .putExtra(app().getString(R.string.extra_key_face_type), 0)).setup();
        waitForDialog(R.string.net_error);
    }

    @Test
    public void facePlusServerErrorSwitchesToTencentForAnalysisDuelAndSimilarity() throws Exception {
        crops(photo("me", true, Color.rgb(224, 172, 140)), photo("partner", true, Color.rgb(120, 80, 60)));
        // From here on every Face++ request gets a server error, which has to move the scan to
        // Tencent.
        pointFacePlusAt(FaceTestSupport.failingFacePlus());
        Class<?>[] screens = {FaceDetectResultActivity.class, FacePkResultActivity.class, FaceSimilarResultActivity.class};
        for (int type = 0; type <= 2; type++) {
            // A failure clears this flag, as the assertion below checks, so it is set again for
            // each type; otherwise types 1 and 2 would go straight to Tencent and never exercise
            // the switch.
            AppPreferences.getInstance().putBoolean("use_faceplus_sdk", true);
            Intent result = scan(type);
            // screens[type] is the expected result screen: types 0, 1 and 2 must reach the
            // analysis, duel and similarity results.
            assertEquals(screens[type].getName(), result.getComponent().getClassName());
            assertFalse(AppPreferences.getInstance().getBoolean("use_faceplus_sdk", true));
            if (type == 0) {
                // Tencent's reading: no skin score, an expression label of the Tencent scale
                assertFalse(result.hasExtra(app().getString(R.string.extra_key_show_healty)));
                assertTrue(Arrays.asList(app().getResources().getStringArray(R.array.emotion_tencent))
                        .contains(result.getStringExtra(app().getString(R.string.extra_key_emotion))));
            }
        }
    }

    private static AlertDialog waitForDialog(int message) throws Exception {
        // Polls until the latest alert dialog is showing, because the error is reported only after
        // the scan's asynchronous work.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Matching the message picks out the expected error, so a different dialog showing instead
        // fails here.
        assertEquals(app().getString(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }
}
