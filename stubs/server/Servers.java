/*
 * Launcher of the replacement servers that stand in for the outside services the app calls:
 * FacePlusServer (Face++ API), BucketServer (the S3 image bucket), HoroscopeServer (the horoscope
 * API) and TencentAiServer (Tencent AI's face API). main starts all four on loopback ports and
 * prints the system properties the app must be given to use them; a test calls the start methods to
 * run them in-process, port 0 taking a free port.
 *
 * Its own settings (system properties): servers.faceplus.port (18081), servers.bucket.port (18082),
 * servers.horoscope.port (18083), servers.tencent.port (18084), servers.bucket.dir (the folder
 * stubs/server/bucket, looked up from the working directory upwards), and the credentials the
 * replacements accept, read under the app's own names: faceplus.api.key, faceplus.api.secret,
 * tencent.ai.app.id, tencent.ai.app.key (defaults below).
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Servers {

    public static final String FACEPLUS_KEY = "servers-faceplus-key";
    public static final String FACEPLUS_SECRET = "servers-faceplus-secret";
    public static final String TENCENT_APP_ID = "2100000001";
    public static final String TENCENT_APP_KEY = "servers-tencent-app-key";
    public static final String BUCKET = "example-bucket";

    private static final List<HttpServer> running = new ArrayList<>();

    private Servers() {
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> settings = startAll(false);
        System.out.println("Replacement servers are running. Give the app these system properties:");
        for (Map.Entry<String, String> e : settings.entrySet()) {
            System.out.println("-D" + e.getKey() + "=" + e.getValue());
        }
        System.out.flush();
        Thread.currentThread().join();
    }

    /**
     * Starts all four, on free ports or on the fixed ones, and answers the app's settings that point
     * at them (property name to value).
     */
    public static Map<String, String> startAll(boolean freePorts) throws IOException {
        String faceplus = startFacePlus(freePorts ? 0 : Integer.getInteger("servers.faceplus.port", 18081));
        String bucket = startBucket(freePorts ? 0 : Integer.getInteger("servers.bucket.port", 18082));
        String horoscope = startHoroscope(freePorts ? 0 : Integer.getInteger("servers.horoscope.port", 18083));
        String tencent = startTencent(freePorts ? 0 : Integer.getInteger("servers.tencent.port", 18084));
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("faceplus.api.url", faceplus);
        settings.put("faceplus.api.key", faceplusKey());
        settings.put("faceplus.api.secret", faceplusSecret());
        settings.put("face.bucket.url", bucket);
        settings.put("face.artist.image.base.url", bucket + "facesigns_artist/");
        settings.put("face.baby.image.base.url", bucket + "facesigns_baby/");
        settings.put("horoscope.api.url", horoscope);
        settings.put("tencent.ai.url", tencent);
        settings.put("tencent.ai.app.id", tencentAppId());
        settings.put("tencent.ai.app.key", tencentAppKey());
        return settings;
    }

    /** Face++ replacement; answers its base URL (for faceplus.api.url). */
    public static String startFacePlus(int port) throws IOException {
        return FacePlusServer.start(port, faceplusKey(), faceplusSecret(), bucketDir());
    }

    /** Bucket replacement; answers the bucket's URL, ending in '/' (for face.bucket.url). */
    public static String startBucket(int port) throws IOException {
        return BucketServer.start(port, BUCKET, bucketDir());
    }

    /** Horoscope API replacement; answers its base URL (for horoscope.api.url). */
    public static String startHoroscope(int port) throws IOException {
        return HoroscopeServer.start(port);
    }

    /** Tencent AI face API replacement; answers its base URL (for tencent.ai.url). */
    public static String startTencent(int port) throws IOException {
        return TencentAiServer.start(port, tencentAppId(), tencentAppKey());
    }

    /** Stops every server started in this JVM. */
    public static synchronized void stopAll() {
        for (HttpServer server : running) {
            server.stop(0);
        }
        running.clear();
    }

    static synchronized void started(HttpServer server) {
        running.add(server);
    }

    static String faceplusKey() {
        return System.getProperty("faceplus.api.key", FACEPLUS_KEY);
    }

    static String faceplusSecret() {
        return System.getProperty("faceplus.api.secret", FACEPLUS_SECRET);
    }

    static String tencentAppId() {
        return System.getProperty("tencent.ai.app.id", TENCENT_APP_ID);
    }

    static String tencentAppKey() {
        return System.getProperty("tencent.ai.app.key", TENCENT_APP_KEY);
    }

    /** The folder holding the bucket's files: servers.bucket.dir, else stubs/server/bucket found upwards. */
    static File bucketDir() {
        String set = System.getProperty("servers.bucket.dir");
        if (set != null) {
            return new File(set);
        }
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/server/bucket");
            if (candidate.isDirectory()) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/server/bucket not found above " + System.getProperty("user.dir")
                + "; set servers.bucket.dir");
    }
}
