package com.sollavex.astrology.horoscope.signs.face;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences;
import com.sollavex.astrology.horoscope.signs.util.AvatarUtil;
import com.sollavex.astrology.horoscope.signs.util.DurationUtils;
import com.sollavex.face_plus.ApiKeys;
import com.sollavex.face_plus.api.ApiClient;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.concurrent.Callable;

import server.Servers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the face tests: the replacement servers, test photos, waiting, started activities. */
public final class FaceTestSupport {

    private static HttpServer failing;

    private FaceTestSupport() {
    }

    /**
     * Starts the Face++, bucket and Tencent replacements and points the app's settings at them. ApiClient
     * keeps the address it was first built with, so the one an earlier test built is dropped.
     */
    public static void startServers() throws Exception {
        Servers.startAll(true).forEach(System::setProperty);
        pointFacePlusAt(System.getProperty("faceplus.api.url"));
        ApiKeys.Companion.setKeys(System.getProperty("faceplus.api.key"), System.getProperty("faceplus.api.secret"));
    }

    /** The next ApiClient is built on this address (test only: it replaces the singleton). */
    public static void pointFacePlusAt(String url) throws Exception {
        Field baseUrl = ApiClient.class.getDeclaredField("BASE_URL");
        baseUrl.setAccessible(true);
        baseUrl.set(null, url);
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A Face++ on loopback that answers every call with a server error in its answer's body; stopFailing ends it. */
    public static String failingFacePlus() throws Exception {
        return failingFacePlus(200, "application/json", "{\"error_message\":\"INTERNAL_ERROR\"}");
    }

    /** A Face++ on loopback that answers every call with this status and body; stopFailing ends it. */
    public static String failingFacePlus(int status, String type, String answer) throws Exception {
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        return "http://" + failing.getAddress().getAddress().getHostAddress() + ":" + failing.getAddress().getPort();
    }

    public static void stopFailing() {
        if (failing != null) {
            failing.stop(0);
            failing = null;
        }
    }

    /** What the Face++ replacement answers to the call with these fields (name, value, ...), asked directly. */
    public static JsonObject facePlus(String call, String... fields) throws Exception {
        StringBuilder form = new StringBuilder("api_key=" + System.getProperty("faceplus.api.key")
                + "&api_secret=" + System.getProperty("faceplus.api.secret"));
        for (int i = 0; i < fields.length; i += 2) {
            form.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("faceplus.api.url") + "/facepp/v3/" + call).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** Face++'s first face in the photo with the attributes the app asks for. */
    public static JsonObject detectedFace(String path) throws Exception {
        return facePlus("detect", "image_base64", base64(path), "return_landmark", "1",
                "return_attributes", "gender,age,smiling,facequality,beauty,skinstatus,emotion,ethnicity,headpose")
                .getAsJsonArray("faces").get(0).getAsJsonObject();
    }

    public static String base64(String path) throws Exception {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(new File(path).toPath()));
    }

    /**
     * Unpaid, nothing unlocked, Face++ first; camera and storage granted; ButterKnife's clicks on (a
     * click switches them off until its post runs, which an earlier test may have left unrun).
     */
    public static void resetApp() throws Exception {
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.putBoolean("use_faceplus_sdk", true);
        prefs.putString("unlock_time", "");
        prefs.putString("unlock_last_time", "");
        prefs.putInt("unlock_function_times", 0);
        // Installed just now, so MainActivity's 24-hour rating prompt does not cover a face dialog.
        prefs.putLong("install_app_time", System.currentTimeMillis());
        DurationUtils.clearUnlocks();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A 480x640 JPEG in the app's cache: a plain background with, when face is true, a face shape of
     * the given skin colour (oval, eyes, mouth). A photo without a face is one colour throughout.
     */
    public static File photo(String name, boolean face, int skin) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(230, 230, 240));
        if (face) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(skin);
            canvas.drawOval(new RectF(140, 170, 340, 450), paint);
            paint.setColor(Color.rgb(40, 30, 30));
            canvas.drawCircle(200, 270, 16, paint);
            canvas.drawCircle(280, 270, 16, paint);
            paint.setColor(Color.rgb(150, 40, 50));
            canvas.drawOval(new RectF(200, 370, 280, 395), paint);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** The photos as the first and second crop, as CropActivity saves them. */
    public static void crops(File first, File second) throws Exception {
        Files.copy(first.toPath(), Paths.get(AvatarUtil.getFirstAvatarPath(app())), StandardCopyOption.REPLACE_EXISTING);
        if (second != null) {
            Files.copy(second.toPath(), Paths.get(AvatarUtil.getSecondAvatarPath(app())), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Idles the main looper, waiting for work from other threads, until the check holds (20 s at most). */
    public static void waitUntil(Callable<Boolean> check) throws Exception {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (check.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", check.call());
    }

    /** The next activity the activity started, checked to be of the given class. */
    public static Intent nextStarted(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + " but got " + next,
                next != null && expected.getName().equals(next.getComponent().getClassName()));
        return next;
    }

    /**
     * Clicks the view and runs what the click posts; ButterKnife's click listeners stay switched off
     * until their post runs, in this test and the next.
     */
    public static void click(View view) {
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
