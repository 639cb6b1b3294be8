/*
 * Runs the ad adapters and the SDK classes they wrap inside one Robolectric test, printing every
 * callback they make. main hands the nested Run class to JUnitCore so its @RunWith runner applies,
 * then turns the result into an exit code. Run's single test builds a host activity and drives, in
 * turn, the display.io banner and interstitial adapters, the mineto BannerView, an MRAID
 * interstitial, a video interstitial and the two Audience Network adapters. Each adapter reports
 * into its own Report, and idle advances the main looper between steps so posted and delayed work
 * gets delivered.
 */
package launch;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.ads.aa.DisplayIoReceiver;
import app.ads.core.AdCallback;
import app.ads.core.AdError;
import app.display.DisplayAd;
import app.display.DisplayInterstitialAd;
import app.facebook.FacebookBannerAd;
import app.facebook.FacebookNativeAd;

import com.facebook.ads.AdSize;
import com.mineto.banner.BannerAdListener;
import com.mineto.banner.BannerView;

import io.display.sdk.ads.AdActivity;
import io.display.sdk.ads.BaseAd;
import io.display.sdk.ads.components.MraidBridge;
import io.display.sdk.ads.interstitial.InterstitialAd;
import io.display.sdk.ads.interstitial.VideoInterstitialAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The ad adapters loaded the way their host ad SDK loads them, under Robolectric, printing
 * what each reports back. Run: mvn -q test-compile exec:exec@adapters-example
 */
public class AdaptersExample {

    /**
     * Each failure's full stack trace is printed, and the exit status is 0 only when the test
     * passed, so the exec goal fails otherwise.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "done" : "failed");
        // System.exit ends the process even if threads started by an ad SDK are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Prints each AdCallback call of one adapter. */
    static class Report implements AdCallback {
        final String name;
        /**
         * Set only by onAdLoaded and onAdError, the two outcomes that end a load; the Audience
         * Network wait loop polls it to stop early.
         */
        boolean answered;

        Report(String name) {
            this.name = name;
        }

        void print(String line) {
            System.out.println(name + ": " + line);
        }

        public void onAdRequested(String adUnitId) { print("onAdRequested " + adUnitId); }
        public void onAdLoaded(Object ad) { answered = true; print("onAdLoaded " + ad); }
        public void onAdError(AdError error) { answered = true; print("onAdError " + error); }
        public void onAdImpression() { print("onAdImpression"); }
        public void onAdClicked() { print("onAdClicked"); }
        public void onMediaDownloaded(Object ad) { print("onMediaDownloaded " + ad); }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        /**
         * Moves the main looper's clock forward by millis and runs every task due in that span,
         * which is how callbacks posted by the adapters reach the Reports.
         */
        static void idle(long millis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        }

        @Test
        public void loadThroughEachAdapter() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            // setup takes the activity through create, start and resume; the FrameLayout gives
            // views such as BannerView a parent to be laid out in.
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout root = new FrameLayout(host);
            host.setContentView(root);

            // display.io, through app.display; the host gives the SDK its app key
            DisplayIoReceiver.mKey = "example-app-key";
            // The key is a static field, so it is set before the first loadAd that might read it.
            Report banner = new Report("DisplayAd");
            DisplayAd displayAd = new DisplayAd();
            displayAd.loadAd(host, "example-banner", banner, false);
            idle(100);
            // Runs after 100 ms of idling so the load has had time to answer; child 0 of the
            // returned group shows which view the adapter hands out.
            banner.print("isValid " + displayAd.isValid()
                    + ", getContextView holds a " + displayAd.getContextView(0, null, banner).getChildAt(0).getClass().getSimpleName());
            // isValid is printed again so the output shows what destroyAd changed.
            displayAd.destroyAd();
            banner.print("after destroyAd isValid " + displayAd.isValid());

            Report interstitial = new Report("DisplayInterstitialAd");
            DisplayInterstitialAd displayInterstitialAd = new DisplayInterstitialAd();
            displayInterstitialAd.loadAd(host, "example-interstitial", interstitial, false);
            idle(100);
            interstitial.print("isValid " + displayInterstitialAd.isValid());
            // showAd is followed by idling, and the most recent dialog is then checked, since a
            // shown interstitial appears as a dialog.
            displayInterstitialAd.showAd(interstitial);
            idle(100);
            interstitial.print("shown " + ShadowDialog.getLatestDialog().isShowing()
                    + ", isValid " + displayInterstitialAd.isValid());

            // mineto, through com.mineto.banner: the banner reports its impression once it is on screen
            final Report mineto = new Report("BannerView");
            // The view is attached to root before loading, so it is on screen when its impression
            // is due; 300 ms of idling gives load and layout time to finish.
            BannerView bannerView = new BannerView(host);
            root.addView(bannerView);
            bannerView.setPlacementId("example-mineto-banner");
            bannerView.setBannerAdListener(new BannerAdListener() {
                public void adLoaded() { mineto.print("adLoaded"); }
                public void adFailed(String error) { mineto.print("adFailed " + error); }
                public void adImpression() { mineto.print("adImpression"); }
                public void adClicked() { mineto.print("adClicked"); }
            });
            bannerView.loadAd();
            idle(300);
            mineto.print(bannerView.getWidth() + "x" + bannerView.getHeight() + " px, showing "
                    + bannerView.getChildAt(0).getClass().getSimpleName() + " and "
                    + bannerView.getChildAt(1).getClass().getSimpleName());

            // display.io's MRAID interstitial; render is the SDK's part: the ad's container fills the AdActivity
            final Report mraid = new Report("InterstitialAd");
            // The anonymous subclass leaves prepareLayout empty and has render set up the WebView
            // and make the ad container the activity's whole content view; the JSON gives the ad
            // id and the HTML markup.
            InterstitialAd mraidAd = new InterstitialAd("example-mraid",
                    new JSONObject("{\"adId\":\"example-mraid-ad\",\"markup\":\"<html><body>MRAID ad</body></html>\"}"),
                    new JSONObject()) {
                @Override
                public void prepareLayout() {
                }

                @Override
                protected void render(android.content.Context activityContext) {
                    setupWebView(activityContext);
                    activity.setContentView(adContainer.getContainerView());
                }
            };
            mraidAd.setAdListener(new BaseAd.AdListener() {
                public void onAdLoaded(BaseAd ad) { mraid.print("onAdLoaded"); }
                public void onAdShown(BaseAd ad) { mraid.print("onAdShown"); }
                public void onAdClick(BaseAd ad) { mraid.print("onAdClick"); }
            });
            // The shadow WebView does not finish loading pages on its own, so onPageFinished is
            // called by hand on the client the ad installed, marking the markup as loaded.
            mraidAd.load();
            WebView webView = mraidAd.getWebView();
            shadowOf(webView).getWebViewClient().onPageFinished(webView, null);
            // A separate AdActivity is built and passed to showAd, which renders into it; state,
            // screen size and orientation are read afterwards.
            AdActivity adActivity = Robolectric.buildActivity(AdActivity.class).setup().get();
            mraidAd.showAd(adActivity);
            mraid.print("state " + mraidAd.getState() + ", screen " + mraidAd.getScreenSize()
                    + ", orientation " + mraidAd.getOrientation());
            // what the page asks through window.mraidBridge
            MraidBridge bridge = (MraidBridge) shadowOf(webView).getJavascriptInterface("mraidBridge");
            bridge.open("https://advertiser.example/");
            bridge.close();
            idle(100);
            mraid.print("AdActivity finishing " + adActivity.isFinishing());

            // Every method that would load or play is overridden with an empty body, so the
            // instance is only constructed.
            new VideoInterstitialAd("example-video",
                    new JSONObject("{\"adId\":\"example-video-ad\"}"), new JSONObject()) {
                public String getPlacementType() { return "interstitial"; }
                public void load() { }
                public boolean isLoaded() { return false; }
                public void setLoaded(boolean loaded) { }
                protected void render(android.content.Context activityContext) { }
                protected void fireImpressionBeacon() { }
            };
            System.out.println("VideoInterstitialAd: built for placement example-video; it only holds the SDK's"
                    + " videoPlayer, so it has nothing of its own to load or show");

            // Audience Network, served and used as it is: with no network it reports its error
            shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
            Report facebookBanner = new Report("FacebookBannerAd");
            FacebookBannerAd facebookBannerAd = new FacebookBannerAd(AdSize.BANNER_HEIGHT_50);
            facebookBannerAd.loadAd(host, "example-fb-banner", facebookBanner, true);
            Report facebookNative = new Report("FacebookNativeAd");
            FacebookNativeAd facebookNativeAd = new FacebookNativeAd();
            facebookNativeAd.loadAd(host, "example-fb-native", facebookNative, true);
            // Polls at most 300 times: each round sleeps 100 ms of real time for background
            // threads and idles 100 ms of looper time for main-thread callbacks, so the wait ends
            // after about 30 s or as soon as both Reports have answered.
            for (int i = 0; i < 300 && !(facebookBanner.answered && facebookNative.answered); i++) {
                Thread.sleep(100);
                idle(100);
            }
            // Printed whether the loop ended on answers or on its limit.
            facebookBanner.print("isValid " + facebookBannerAd.isValid());
            facebookNative.print("isValid " + facebookNativeAd.isValid());
        }
    }
}
