/*
 * Stands in for the Face++ API (api-cn.faceplusplus.com, facepp/v3) that com.sollavex.face_plus.api
 * ApiClient/FaceService call: POST detect, compare, search, faceset/create and faceset/delete,
 * form-encoded, with api_key and api_secret checked against this server's own pair. Faces are found
 * and described from the pixels of the pictures sent (FaceAnalyzer); every face seen keeps its
 * face_token in memory, so search and the faceset calls work on them. It starts with the face sets
 * the app searches, seeded from the pictures of BucketServer's folder (user_id = picture name).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Serves an in-memory imitation of the Face++ detect, compare, search, faceset/create and
 * faceset/delete calls from a local HTTP server, checking api_key and api_secret against its own
 * pair. Faces are found in the pixels sent, and every face seen keeps its face_token in the shared
 * faces map. Search and the faceset calls then work on those tokens. The app's face sets start out
 * already filled from the bucket folder's pictures.
 */
final class FacePlusServer {

    /**
     * The face sets the app searches, and the bucket folder their faces come from: the artist set
     * of R.string.faceset_name and the three baby sets of R.array.faceset_baby_name.
     */
    static final String[][] SEEDED_SETS = {
            {"facesigns_artist", "facesigns_artist"},
            {"facesigns_baby_asian", "facesigns_baby/asian"},
            {"facesigns_baby_white", "facesigns_baby/white"},
            {"facesigns_baby_black", "facesigns_baby/black"}};

    private static final class Stored {
        final FaceAnalyzer.Face face;
        String userId;

        Stored(FaceAnalyzer.Face face) {
            this.face = face;
        }
    }

    private static final class FaceSet {
        final String token = UUID.randomUUID().toString().replace("-", "");
        String outerId, displayName, tags;
        final List<String> faceTokens = new ArrayList<>();
    }

    /** A request that the API refuses: the HTTP status and Face++'s error_message. */
    private static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final String apiKey, apiSecret;
    private final Map<String, Stored> faces = new LinkedHashMap<>();
    private final Map<String, FaceSet> sets = new LinkedHashMap<>();

    FacePlusServer(String apiKey, String apiSecret, File bucketDir) throws IOException {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        for (String[] seed : SEEDED_SETS) {
            FaceSet set = new FaceSet();
            set.outerId = seed[0];
            File[] files = new File(bucketDir, seed[1]).listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    BufferedImage img = ImageIO.read(file);
                    FaceAnalyzer.Face face = img == null ? null : FaceAnalyzer.find(img);
                    if (face != null) {
                        remember(face).userId = file.getName().replaceFirst("\\.[^.]*$", "");
                        set.faceTokens.add(face.token);
                    }
                }
            }
            sets.put(set.outerId, set);
        }
    }

    /** Starts it on the port (0: a free one); the answer is the base URL to give the app. */
    static String start(int port, String apiKey, String apiSecret, File bucketDir) throws IOException {
        FacePlusServer api = new FacePlusServer(apiKey, apiSecret, bucketDir);
        HttpServer server = Http.server(port);
        server.createContext("/facepp/v3/", api::handle);
        server.start();
        Servers.started(server);
        return Http.baseUrl(server);
    }

    private void handle(HttpExchange ex) throws IOException {
        long started = System.currentTimeMillis();
        String requestId = started / 1000 + "," + UUID.randomUUID();
        JsonObject answer;
        int status = 200;
        try {
            Map<String, String> form = Http.form(ex);
            String path = ex.getRequestURI().getPath().substring("/facepp/v3/".length());
            if (!Arrays.asList("detect", "compare", "search", "faceset/create", "faceset/delete").contains(path)) {
                throw new ApiError(404, "API_NOT_FOUND");
            }
            if (!form.containsKey("api_key")) throw new ApiError(400, "MISSING_ARGUMENTS: api_key");
            if (!form.containsKey("api_secret")) throw new ApiError(400, "MISSING_ARGUMENTS: api_secret");
            if (!apiKey.equals(form.get("api_key")) || !apiSecret.equals(form.get("api_secret"))) {
                throw new ApiError(401, "AUTHENTICATION_ERROR");
            }
            synchronized (this) {
                switch (path) {
                    case "detect": answer = detect(form); break;
                    case "compare": answer = compare(form); break;
                    case "search": answer = search(form); break;
                    case "faceset/create": answer = createSet(form); break;
                    default: answer = deleteSet(form); break;
                }
            }
        } catch (ApiError e) {
            status = e.status;
            answer = new JsonObject();
            answer.addProperty("error_message", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = new JsonObject();
            answer.addProperty("error_message", "INTERNAL_ERROR");
        }
        answer.addProperty("request_id", requestId);
        answer.addProperty("time_used", System.currentTimeMillis() - started);
        Http.json(ex, status, answer);
    }

    private JsonObject detect(Map<String, String> form) throws ApiError {
        // Only the single face that FaceAnalyzer.find returns is reported, so faces holds at most
        // one item, unlike the real detect, which lists every face it finds in the picture.
        BufferedImage img = image(form, "image_url", "image_base64");
        FaceAnalyzer.Face face = FaceAnalyzer.find(img);
        JsonObject answer = new JsonObject();
        JsonArray list = new JsonArray();
        if (face != null) {
            remember(face);
            JsonObject item = faceJson(face);
            if ("1".equals(form.get("return_landmark")) || "2".equals(form.get("return_landmark"))) {
                JsonObject landmark = new JsonObject();
                for (Map.Entry<String, int[]> point : FaceAnalyzer.faceppLandmarks(face).entrySet()) {
                    landmark.add(point.getKey(), point(point.getValue()));
                }
                item.add("landmark", landmark);
            }
            String wanted = form.get("return_attributes");
            if (wanted != null && !wanted.isEmpty() && !"none".equals(wanted)) {
                item.add("attributes", attributes(face, Arrays.asList(wanted.split(","))));
            }
            list.add(item);
        }
        answer.addProperty("image_id", FaceAnalyzer.imageId(img));
        answer.add("faces", list);
        return answer;
    }

    private JsonObject compare(Map<String, String> form) throws ApiError {
        JsonObject answer = new JsonObject();
        FaceAnalyzer.Face[] pair = new FaceAnalyzer.Face[2];
        for (int i = 1; i <= 2; i++) {
            JsonArray list = new JsonArray();
            String token = form.get("face_token" + i);
            if (token != null) {
                pair[i - 1] = known(token).face;
            } else {
                BufferedImage img = image(form, "image_url" + i, "image_base64_" + i);
                pair[i - 1] = FaceAnalyzer.find(img);
                answer.addProperty("image_id" + i, FaceAnalyzer.imageId(img));
            }
            if (pair[i - 1] != null) {
                remember(pair[i - 1]);
                list.add(faceJson(pair[i - 1]));
            }
            answer.add("faces" + i, list);
        }
        if (pair[0] != null && pair[1] != null) {
            answer.addProperty("confidence", FaceAnalyzer.similarity(pair[0], pair[1]));
            answer.add("thresholds", thresholds());
        }
        return answer;
    }

    private JsonObject search(Map<String, String> form) throws ApiError {
        FaceSet set = set(form);
        int count = 1;
        if (form.containsKey("return_result_count")) {
            try {
                count = Integer.parseInt(form.get("return_result_count").trim());
            } catch (NumberFormatException e) {
                count = 0;
            }
            if (count < 1 || count > 5) throw new ApiError(400, "BAD_ARGUMENTS: return_result_count");
        }
        if (set.faceTokens.isEmpty()) throw new ApiError(400, "EMPTY_FACESET");
        JsonObject answer = new JsonObject();
        FaceAnalyzer.Face face;
        if (form.containsKey("face_token")) {
            face = known(form.get("face_token")).face;
        } else {
            BufferedImage img = image(form, "image_url", "image_base64");
            face = FaceAnalyzer.find(img);
            answer.addProperty("image_id", FaceAnalyzer.imageId(img));
        }
        JsonArray faceList = new JsonArray(), results = new JsonArray();
        if (face != null) {
            remember(face);
            faceList.add(faceJson(face));
            List<String> ranked = new ArrayList<>(set.faceTokens);
            final FaceAnalyzer.Face query = face;
            ranked.sort((a, b) -> Double.compare(FaceAnalyzer.similarity(query, faces.get(b).face), FaceAnalyzer.similarity(query, faces.get(a).face)));
            for (String token : ranked.subList(0, Math.min(count, ranked.size()))) {
                JsonObject result = new JsonObject();
                result.addProperty("face_token", token);
                result.addProperty("user_id", faces.get(token).userId == null ? "" : faces.get(token).userId);
                result.addProperty("confidence", FaceAnalyzer.similarity(query, faces.get(token).face));
                results.add(result);
            }
            answer.add("thresholds", thresholds());
        }
        answer.add("faces", faceList);
        answer.add("results", results);
        return answer;
    }

    private JsonObject createSet(Map<String, String> form) throws ApiError {
        String outerId = form.get("outer_id");
        FaceSet set = outerId == null ? null : sets.get(outerId);
        if (set != null && !"1".equals(form.get("force_merge"))) throw new ApiError(400, "FACESET_EXIST");
        if (set == null) {
            set = new FaceSet();
            set.outerId = outerId;
            set.displayName = form.get("display_name");
            set.tags = form.get("tags");
            sets.put(outerId == null ? set.token : outerId, set);
        }
        int added = 0;
        JsonArray failures = new JsonArray();
        String tokens = form.get("face_tokens");
        for (String token : tokens == null || tokens.trim().isEmpty() ? new String[0] : tokens.split(",")) {
            token = token.trim();
            if (!faces.containsKey(token)) {
                JsonObject failure = new JsonObject();
                failure.addProperty("face_token", token);
                failure.addProperty("reason", "INVALID_FACE_TOKEN");
                failures.add(failure);
            } else if (!set.faceTokens.contains(token)) {
                set.faceTokens.add(token);
                added++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("faceset_token", set.token);
        answer.addProperty("outer_id", set.outerId == null ? "" : set.outerId);
        answer.addProperty("face_added", added);
        answer.addProperty("face_count", set.faceTokens.size());
        answer.add("failure_detail", failures);
        return answer;
    }

    private JsonObject deleteSet(Map<String, String> form) throws ApiError {
        FaceSet set = set(form);
        if (!"0".equals(form.get("check_empty")) && !set.faceTokens.isEmpty()) throw new ApiError(400, "FACESET_NOT_EMPTY");
        sets.values().remove(set);
        JsonObject answer = new JsonObject();
        answer.addProperty("faceset_token", set.token);
        answer.addProperty("outer_id", set.outerId == null ? "" : set.outerId);
        return answer;
    }

    private FaceSet set(Map<String, String> form) throws ApiError {
        if (form.containsKey("faceset_token")) {
            for (FaceSet set : sets.values()) {
                if (set.token.equals(form.get("faceset_token"))) return set;
            }
            throw new ApiError(400, "INVALID_FACESET_TOKEN");
        }
        if (!form.containsKey("outer_id")) throw new ApiError(400, "MISSING_ARGUMENTS: outer_id, faceset_token");
        FaceSet set = sets.get(form.get("outer_id"));
        if (set == null) throw new ApiError(400, "INVALID_OUTER_ID");
        return set;
    }

    private Stored known(String token) throws ApiError {
        Stored stored = faces.get(token);
        if (stored == null) throw new ApiError(400, "INVALID_FACE_TOKEN: " + token);
        return stored;
    }

    /**
     * Tokens stay in memory for the server's whole life, while real Face++ face_tokens that are
     * never added to a face set expire after 72 hours.
     */
    private Stored remember(FaceAnalyzer.Face face) {
        Stored stored = faces.get(face.token);
        if (stored == null) {
            stored = new Stored(face);
            faces.put(face.token, stored);
        }
        return stored;
    }

    // The picture of a request, from its base64 field or else its URL field.
    private static BufferedImage image(Map<String, String> form, String urlField, String base64Field) throws ApiError {
        // Only the base64 and URL fields are read, so a picture sent as an image_file upload,
        // which the real API accepts, is never used here even though the error message below names
        // that field.
        if (form.containsKey(base64Field)) {
            BufferedImage img = Http.decodeBase64(form.get(base64Field));
            if (img == null) throw new ApiError(400, "IMAGE_ERROR_UNSUPPORTED_FORMAT: " + base64Field);
            return img;
        }
        if (form.containsKey(urlField)) {
            BufferedImage img = Http.fetch(form.get(urlField));
            if (img == null) throw new ApiError(400, "INVALID_IMAGE_URL");
            return img;
        }
        String n = urlField.replaceAll("\\D", "");
        throw new ApiError(400, "MISSING_ARGUMENTS: " + urlField + ", image_file" + n + ", " + base64Field);
    }

    private static JsonObject faceJson(FaceAnalyzer.Face face) {
        JsonObject item = new JsonObject();
        item.addProperty("face_token", face.token);
        JsonObject rect = new JsonObject();
        rect.addProperty("top", face.top);
        rect.addProperty("left", face.left);
        rect.addProperty("width", face.width);
        rect.addProperty("height", face.height);
        item.add("face_rectangle", rect);
        return item;
    }

    private static JsonObject attributes(FaceAnalyzer.Face face, List<String> wanted) {
        JsonObject a = new JsonObject();
        if (wanted.contains("gender")) a.add("gender", value(face.masculinity >= 50 ? "Male" : "Female"));
        if (wanted.contains("age")) a.add("age", value((int) face.age));
        if (wanted.contains("smiling")) {
            JsonObject smile = value(face.smile);
            smile.addProperty("threshold", 50.0);
            a.add("smile", smile);
        }
        if (wanted.contains("headpose")) {
            JsonObject pose = new JsonObject();
            pose.addProperty("pitch_angle", face.pitch);
            pose.addProperty("roll_angle", face.roll);
            pose.addProperty("yaw_angle", face.yaw);
            a.add("headpose", pose);
        }
        if (wanted.contains("emotion")) {
            JsonObject emotion = new JsonObject();
            for (int i = 0; i < FaceAnalyzer.EMOTIONS.length; i++) {
                emotion.addProperty(FaceAnalyzer.EMOTIONS[i], face.emotion[i]);
            }
            a.add("emotion", emotion);
        }
        if (wanted.contains("facequality")) {
            JsonObject quality = value(face.quality);
            quality.addProperty("threshold", 70.1);
            a.add("facequality", quality);
        }
        if (wanted.contains("ethnicity")) a.add("ethnicity", value(face.ethnicity));
        if (wanted.contains("beauty")) {
            JsonObject beauty = new JsonObject();
            beauty.addProperty("male_score", face.maleScore);
            beauty.addProperty("female_score", face.femaleScore);
            a.add("beauty", beauty);
        }
        if (wanted.contains("skinstatus")) {
            JsonObject skin = new JsonObject();
            skin.addProperty("health", face.health);
            skin.addProperty("stain", face.stain);
            skin.addProperty("acne", face.acne);
            skin.addProperty("dark_circle", face.darkCircle);
            a.add("skinstatus", skin);
        }
        return a;
    }

    private static JsonObject value(Object v) {
        JsonObject o = new JsonObject();
        if (v instanceof Number) {
            o.addProperty("value", (Number) v);
        } else {
            o.addProperty("value", String.valueOf(v));
        }
        return o;
    }

    private static JsonObject point(int[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("x", p[0]);
        o.addProperty("y", p[1]);
        return o;
    }

    // Face++'s fixed confidence thresholds for false-accept rates of 1e-3, 1e-4 and 1e-5.
    private static JsonObject thresholds() {
        JsonObject t = new JsonObject();
        t.addProperty("1e-3", 62.327);
        t.addProperty("1e-4", 69.101);
        t.addProperty("1e-5", 73.975);
        return t;
    }
}
