/*
 * Tests the horoscope tab against a local HTTP server whose base URL reaches the app through the
 * horoscope.api.url system property. Each test sets the property, and it is cleared after the
 * class. The stored sign index given to freshState decides which sign loads. The tab shows five
 * pages, one per fortune period, and their texts are checked against the server's own reply, read
 * directly and converted from HTML. Other tests cover choosing a sign through
 * SelectHoroscopeActivity, a refused connection, a reply missing a field, and a banner that
 * subscribers do not get. waitUntil polls wherever the result arrives after the triggering call
 * returns.
 */
package com.sollavex.astrology.horoscope.signs.horoscope;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollavex.astrology.horoscope.signs.CoreTestSupport;
import com.sollavex.astrology.horoscope.signs.MainActivity;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.billing.TestPurchases;
import com.sollavex.astrology.horoscope.signs.function.SubsActivity;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;
import com.sollavex.astrology.horoscope.signs.util.DateUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.Servers;

import static com.sollavex.astrology.horoscope.signs.horoscope.HoroscopeTestSupport.nextStarted;
import static com.sollavex.astrology.horoscope.signs.horoscope.HoroscopeTestSupport.openHoroscopeTab;
import static com.sollavex.astrology.horoscope.signs.horoscope.HoroscopeTestSupport.pageTexts;
import static com.sollavex.astrology.horoscope.signs.horoscope.HoroscopeTestSupport.pager;
import static com.sollavex.astrology.horoscope.signs.horoscope.HoroscopeTestSupport.freshState;
import static com.sollavex.astrology.horoscope.signs.horoscope.HoroscopeTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeFragmentTest {
    /**
     * The reply's field names in page order. Index 2 is the week page, whose title the first test
     * checks.
     */
    private static final String[] PERIODS = {"todayFortune", "tomorrowFortune", "weekFortune", "monthFortune", "yearFortune"};
    private static String serverUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        // The base URL of the local server, shared by every test that uses it.
        serverUrl = Servers.startHoroscope(0);
    }

    @AfterClass
    public static void stopServer() {
        Servers.stopAll();
        // Cleared so that no later class reaches a server that has stopped.
        System.clearProperty("horoscope.api.url");
    }

    @After
    public void unpaid() throws Exception {
        TestPurchases.reset();
    }

    /** The five texts the replacement answers for the sign today, as the pages show them. */
    private static List<String> expectedTexts(String sign) throws Exception {
        // Asks the same server for the sign and today's date directly, so the expected texts need
        // no hard-coding.
        URL url = new URL(serverUrl + "/api/demo/v1/fortune/getFortune?constellation=" + sign
                + "&timezone=" + DateUtil.getCurrentDate());
        JsonObject data = new JsonParser().parse(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
        List<String> texts = new ArrayList<>();
        for (String period : PERIODS) {
            // Converted with Html.fromHtml, so the expected strings match what the pages display.
            texts.add(Html.fromHtml(data.get(period).getAsString()).toString());
        }
        return texts;
    }

    private static String header(Activity main) {
        return ((TextView) main.findViewById(R.id.tv_select_horoscope)).getText().toString();
    }

    @Test
    public void storedSignShowsItsFiveFortunesFromTheServer() throws Exception {
        System.setProperty("horoscope.api.url", serverUrl);
        freshState(3);
        MainActivity main = openHoroscopeTab();
        waitUntil(() -> pager(main).getAdapter() != null);

        // Stored index 3 shows as Cancer.
        assertEquals("Cancer", header(main));
        assertEquals(expectedTexts("Cancer"), pageTexts(main));
        assertEquals("week", pager(main).getAdapter().getPageTitle(2));
    }

    @Test
    public void tappedSignIsStoredReturnedReloadedAndRatingFollows() throws Exception {
        System.setProperty("horoscope.api.url", serverUrl);
        freshState(3);
        MainActivity main = openHoroscopeTab();
        waitUntil(() -> pager(main).getAdapter() != null);
        // The Cancer texts are kept, so the reload after the new sign can be detected by the texts
        // changing.
        List<String> cancer = pageTexts(main);

        main.findViewById(R.id.tv_select_horoscope).performClick();
        Intent select = nextStarted(main, SelectHoroscopeActivity.class);
        SelectHoroscopeActivity selector = Robolectric.buildActivity(SelectHoroscopeActivity.class, select).setup().get();
        GridView grid = selector.findViewById(R.id.horoscopeGridView);
        // Tapping grid position 7 returns 7 in the result extra and also stores it as the selected
        // sign.
        grid.performItemClick(grid.getChildAt(7), 7, 7);

        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Intent result = shadowOf(selector).getResultIntent();
        assertEquals(7, result.getIntExtra("horoscope_result", -1));
        assertEquals(7, AppPreferences.getInstance().getStoredInt("select_horoscope"));

        // Hands the selector's result to MainActivity, which reloads the pages for index 7,
        // Scorpio.
        shadowOf(main).receiveResult(select, Activity.RESULT_OK, result);
        waitUntil(() -> !pageTexts(main).equals(cancer));
        assertEquals("Scorpio", header(main));
        assertEquals(expectedTexts("Scorpio"), pageTexts(main));
        // the pages were built twice, yet a page shown logs its event once
        int from = CoreTestSupport.eventCount();
        // Jumps to the week page without a smooth scroll. Exactly one fortune_week_show event
        // follows, even though the pages were built twice.
        pager(main).setCurrentItem(2, false);
        assertEquals(Collections.singletonList("fortune_week_show"), CoreTestSupport.eventsSince(from));

        // MainActivity got the rating event: leaving the tab asks for a rating a second later.
        main.findViewById(R.id.main_face).performClick();
        // Polls instead of asserting at once, since the prompt comes a second after the tab is
        // left.
        waitUntil(() -> AppPreferences.getInstance().getBoolean("rating_select_horoscope", false));
    }

    @Test
    public void firstVisitWithoutASignOpensTheSelectorAndBackChoosesAries() throws Exception {
        System.setProperty("horoscope.api.url", serverUrl);
        freshState(-1);
        MainActivity main = openHoroscopeTab();
        // With no stored sign (-1) nothing loads, and the selector is started automatically.
        assertNull(pager(main).getAdapter());
        Intent select = nextStarted(main, SelectHoroscopeActivity.class);

        SelectHoroscopeActivity selector = Robolectric.buildActivity(SelectHoroscopeActivity.class, select).setup().get();
        selector.onBackPressed();
        // Backing out without a choice stores 0, Aries.
        assertEquals(0, AppPreferences.getInstance().getStoredInt("select_horoscope"));
        // Passes on whatever result code and intent the selector set, as the real return would.
        shadowOf(main).receiveResult(select, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        waitUntil(() -> pager(main).getAdapter() != null);
        assertEquals("Aries", header(main));
        assertEquals(expectedTexts("Aries"), pageTexts(main));
    }

    @Test
    public void unreachableServerLeavesTheTabUsable() throws Exception {
        int port;
        // Opening a socket on port 0 and closing it yields a local port with nothing listening, so
        // the connection is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("horoscope.api.url", "http://localhost:" + port);
        freshState(0);
        MainActivity main = openHoroscopeTab();
        // A refused connection fails at once; a second is ample for the failure to come back.
        for (int i = 0; i < 20; i++) {
            // 20 rounds of 50 ms give one second of polling.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        // After the failure there are no pages, but the header still shows Aries and the selector
        // can still be opened.
        assertNull(pager(main).getAdapter());
        assertEquals("Aries", header(main));
        main.findViewById(R.id.tv_select_horoscope).performClick();
        nextStarted(main, SelectHoroscopeActivity.class);
    }

    @Test
    public void fortuneWithoutAFieldLeavesOnlyThatPageEmpty() throws Exception {
        // Port 0 lets the system pick a free port. The reply leaves out monthFortune.
        HttpServer partial = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        partial.createContext("/", exchange -> {
            byte[] body = ("{\"data\":{\"constellation\":\"Leo\",\"todayFortune\":\"<p>Today</p>\","
                    + "\"tomorrowFortune\":\"<p>Tomorrow</p>\",\"weekFortune\":\"<p>Week</p>\","
                    + "\"yearFortune\":\"<p>Year</p>\"}}").getBytes(StandardCharsets.UTF_8);
            // The response length is given exactly, so the body is sent in one piece.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        partial.start();
        try {
            System.setProperty("horoscope.api.url", "http://localhost:" + partial.getAddress().getPort());
            freshState(4);
            MainActivity main = openHoroscopeTab();
            waitUntil(() -> pager(main).getAdapter() != null);
            List<String> texts = pageTexts(main);
            // trim removes the line breaks that the paragraph tags turn into.
            assertEquals("Today", texts.get(0).trim());
            assertEquals("Week", texts.get(2).trim());
            // The missing month field leaves page 3 exactly empty, while its neighbours still
            // fill.
            assertEquals("", texts.get(3));
            assertEquals("Year", texts.get(4).trim());
        } finally {
            // Stopped in finally, so the server closes even when an assertion fails.
            partial.stop(0);
        }
    }

    @Test
    public void bannerFromTheAdStandInIsShownButNotToVip() throws Exception {
        System.setProperty("horoscope.api.url", serverUrl);
        freshState(1);
        MainActivity main = openHoroscopeTab();
        FrameLayout frame = main.findViewById(R.id.frame_ad);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, frame.getVisibility());
        // Exactly one child, the banner view.
        assertEquals(1, frame.getChildCount());
        assertEquals("Ad", ((TextView) frame.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, frame.getChildAt(0).getVisibility());

        // bought during the session: the subscription screen answers OK and the banner goes
        main.showSubscription();
        Intent subs = nextStarted(main, SubsActivity.class);
        // The subscription must be owned before the OK result arrives, because handling that
        // result is what empties and hides the frame.
        TestPurchases.ownSubscription("subs_year");
        shadowOf(main).receiveResult(subs, Activity.RESULT_OK, null);
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(0, frame.getChildCount());

        // A second MainActivity opened as a subscriber never fills its frame, even after three
        // seconds.
        MainActivity vip = openHoroscopeTab();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        FrameLayout vipFrame = vip.findViewById(R.id.frame_ad);
        assertEquals(View.GONE, vipFrame.getVisibility());
        assertEquals(0, vipFrame.getChildCount());
    }
}
