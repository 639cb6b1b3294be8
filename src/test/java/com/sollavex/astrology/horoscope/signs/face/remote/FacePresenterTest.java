/*
 * Runs the scan presenters against the replacement servers that FaceTestSupport starts once for
 * the class, and records each view callback in a Recorder. Photos are drawn on the fly, one with a
 * face shape and one blank. Failure cases either move ApiClient onto a loopback server that
 * answers every call the same way or set wrong keys, and tearDown restores the replacement address
 * and keys. Each test idles the main looper until the expected callbacks appear, then checks their
 * exact list or that no success callback came.
 */
package com.sollavex.astrology.horoscope.signs.face.remote;

import android.graphics.Color;

import com.sollavex.astrology.horoscope.signs.face.FaceApi;
import com.sollavex.astrology.horoscope.signs.face.FaceTestSupport;
import com.sollavex.astrology.horoscope.signs.face.bean.FaceCompareResult;
import com.sollavex.astrology.horoscope.signs.face.bean.FaceDetectResult;
import com.sollavex.astrology.horoscope.signs.face.bean.FacePkResult;
import com.sollavex.astrology.horoscope.signs.face.tencent.FaceDetectPresenter;
import com.sollavex.face_plus.ApiKeys;
import com.sollavex.face_plus.bean.FaceplusUser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;
import server.Servers;

import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.photo;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.pointFacePlusAt;
import static com.sollavex.astrology.horoscope.signs.face.FaceTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The no-face and server-error branches of the presenters: what they tell the scan screen when a photo
 * shows no face, when Face++ fails, and when Face++ refuses the key.
 */
@RunWith(RobolectricTestRunner.class)
public class FacePresenterTest {

    @BeforeClass
    public static void startReplacements() throws Exception {
        // Started once for all tests here; this also clears the ApiClient singleton so the next
        // one is built on the replacement address.
        FaceTestSupport.startServers();
    }

    @AfterClass
    public static void stopReplacements() {
        Servers.stopAll();
    }

    @After
    public void tearDown() throws Exception {
        // Stops any failing server first, then points ApiClient back and restores the keys, so the
        // next test sees the working replacement even after a failure.
        FaceTestSupport.stopFailing();
        pointFacePlusAt(System.getProperty("faceplus.api.url"));
        ApiKeys.Companion.setKeys(System.getProperty("faceplus.api.key"), System.getProperty("faceplus.api.secret"));
        // Clears the error handler that the HTTP-error test installs.
        RxJavaPlugins.reset();
    }

    @Test
    public void photoWithoutFaceAsksForAFaceInEveryScan() throws Exception {
        String face = photo("face", true, Color.rgb(224, 172, 140)).getAbsolutePath();
        String blank = photo("blank", false, 0).getAbsolutePath();
        // Six scan paths, five on FacePresenter and one on the Tencent-side FaceDetectPresenter,
        // each given the blank photo in one slot.
        assertAsksForFace(view -> new FacePresenter(view).subscribeSingleDetect(blank, 0));
        assertAsksForFace(view -> new FacePresenter(view).subscribePairDetect(face, blank));
        assertAsksForFace(view -> new FacePresenter(view).subscribePairCompare(face, blank));
        assertAsksForFace(view -> new FacePresenter(view).subscribeArtistSearch(blank, "facesigns_artist", 1));
        assertAsksForFace(view -> new FacePresenter(view).subscribeBabySearch(blank, face));
        assertAsksForFace(view -> new FaceDetectPresenter(view).subscribeSingleDetect(blank, 0));
    }

    @Test
    public void facePlusServerErrorSwitchesServerButARefusedKeyAsksForAFace() throws Exception {
        String face = photo("face", true, Color.rgb(224, 172, 140)).getAbsolutePath();
        // This server answers HTTP 200 with an error_message body and no faces.
        pointFacePlusAt(FaceTestSupport.failingFacePlus());
        Recorder failed = new Recorder();
        new FacePresenter(failed).subscribeSingleDetect(face, 0);
        waitUntil(() -> failed.calls.contains("onServerError"));
        // Exactly one callback: a server error, with no face error.
        assertEquals("[onServerError]", failed.calls.toString());
        // an error answer carries no faces: each of the pair's answers asks to switch, none for a face
        Recorder failedPair = new Recorder();
        new FacePresenter(failedPair).subscribePairCompare(face, face);
        waitUntil(() -> failedPair.calls.contains("showCompareResult"));
        assertEquals("[onServerError, onServerError, onServerError, showCompareResult]", failedPair.calls.toString());

        pointFacePlusAt(System.getProperty("faceplus.api.url"));
        // The working replacement, now asked with keys it refuses.
        ApiKeys.Companion.setKeys("wrong-key", "wrong-secret");
        Recorder refused = new Recorder();
        new FacePresenter(refused).subscribeSingleDetect(face, 0);
        waitUntil(() -> refused.calls.contains("showFaceError"));
        // A refused key reaches the view as a face error, not as a server error.
        assertEquals("[showFaceError]", refused.calls.toString());
    }

    @Test
    public void facePlusHttpErrorWithoutJsonBodyAsksForAFaceWithoutCrashing() throws Exception {
        String face = photo("face", true, Color.rgb(224, 172, 140)).getAbsolutePath();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Errors that Rx cannot deliver to a subscriber go to this list instead of being thrown,
        // so a crash shows up as a non-empty list at the end.
        RxJavaPlugins.setErrorHandler(crashes::add);
        // a gateway's answer: no body, or a page that is not JSON
        for (String[] answer : new String[][] {{"text/plain", ""}, {"text/html", "<html>Bad Gateway</html>"}}) {
            // The failing server lives in one static field, so the previous one is stopped before
            // a new one replaces it.
            FaceTestSupport.stopFailing();
            pointFacePlusAt(FaceTestSupport.failingFacePlus(502, answer[0], answer[1]));
            Recorder view = new Recorder();
            new FacePresenter(view).subscribeBabySearch(face, face);
            // the baby scan's error and its faceset delete's error
            waitUntil(() -> view.calls.size() == 2);
            assertEquals("[showFaceError, showFaceError]", view.calls.toString());
        }
        assertEquals("[]", crashes.toString());
    }

    /**
     * Starts one scan against the given view, so each path can be passed as a lambda.
     */
    interface Scan {
        void start(FaceApi.FaceResultView view);
    }

    /**
     * Waits up to 20 s for a face error, then fails if any server error or success callback was
     * recorded by then.
     */
    private static void assertAsksForFace(Scan scan) throws Exception {
        Recorder view = new Recorder();
        scan.start(view);
        waitUntil(() -> view.calls.contains("showFaceError"));
        // The failure message shows the recorded calls.
        assertTrue(view.calls.toString(), !view.calls.contains("onServerError") && !view.calls.contains("showDetectResult")
                && !view.calls.contains("showUsers") && !view.calls.contains("showSearchResults"));
    }

    /** The scan screen's side: records which callbacks the presenter made. */
    static class Recorder implements FaceApi.FaceResultView {
        /**
         * Written by presenter callbacks and read by the waiting test; the copy-on-write list lets
         * both run without locking.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override public void showFaceError() { calls.add("showFaceError"); }
        @Override public void showUsers(List<FaceplusUser> users) { calls.add("showUsers"); }
        @Override public void showDetectResult(FaceDetectResult result) { calls.add("showDetectResult"); }
        @Override public void showCompareResult(FaceCompareResult result) { calls.add("showCompareResult"); }
        @Override public void showRetestResult(FaceCompareResult result) { calls.add("showRetestResult"); }
        @Override public void showNetworkError() { calls.add("showNetworkError"); }
        @Override public void showSearchResults(List<FaceplusUser> users, String query) { calls.add("showSearchResults"); }
        @Override public void onServerError() { calls.add("onServerError"); }
        @Override public void showPkResult(FacePkResult pkResult) { calls.add("showPkResult"); }
    }
}
