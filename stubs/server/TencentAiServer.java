/*
 * Stands in for Tencent AI's face API (api.ai.qq.com/fcgi-bin/face/...) as the taip client
 * (cn.xsshome.taip.face.TAipFace) calls it: POST face_detectface (image, mode) and
 * face_facecompare (image_a, image_b), form-encoded with app_id, time_stamp, nonce_str and sign.
 * app_id must be this server's, and sign must be the taip signature made with this server's app_key
 * (the fields but sign, sorted by name, key=URL-encoded value joined by '&', then
 * "&app_key=<key>", MD5 in upper-case hex). Answers are HTTP 200 with ret 0 and data, or ret and
 * msg of the error; faces are found and described from the pictures (FaceAnalyzer).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class TencentAiServer {

    static final String PATH = "/fcgi-bin/face/";

    private final String appId, appKey;

    private TencentAiServer(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /** Starts it on the port (0: a free one); the answer is the base URL to give the app. */
    static String start(int port, String appId, String appKey) throws IOException {
        TencentAiServer api = new TencentAiServer(appId, appKey);
        HttpServer server = Http.server(port);
        server.createContext(PATH, api::handle);
        server.start();
        Servers.started(server);
        return Http.baseUrl(server);
    }

    private void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(PATH.length());
        if (!name.equals("face_detectface") && !name.equals("face_facecompare")) {
            Http.send(ex, 404, "text/plain", "404 Not Found".getBytes("UTF-8"));
            return;
        }
        Map<String, String> form = Http.form(ex);
        JsonObject answer;
        try {
            // Only the presence of time_stamp and nonce_str is checked here, not the age of the
            // time stamp; Tencent AI's service treats a signature as valid for only five minutes.
            if (!has(form, "app_id")) answer = reply(16385, "missing app_id");
            else if (!has(form, "time_stamp")) answer = reply(16386, "missing time_stamp");
            else if (!has(form, "nonce_str")) answer = reply(16387, "missing nonce_str");
            else if (!appId.equals(form.get("app_id"))) answer = reply(12289, "app not exist");
            else if (!sign(form).equals(form.get("sign"))) answer = reply(16388, "sign invalid");
            else if (name.equals("face_detectface")) answer = detect(form);
            else answer = compare(form);
        } catch (RuntimeException e) {
            answer = reply(16401, "system busy");
        }
        Http.json(ex, 200, answer);
    }

    /**
     * The mode field is never read, and face_list holds at most one face. Tencent AI's
     * face_detectface lists every face it finds, unless mode asks for the largest face only.
     */
    private static JsonObject detect(Map<String, String> form) {
        if (!has(form, "image")) return reply(4096, "param invalid: image");
        BufferedImage img = Http.decodeBase64(form.get("image"));
        if (img == null) return reply(16404, "image decode failed");
        FaceAnalyzer.Face face = FaceAnalyzer.find(img);
        JsonObject data = new JsonObject();
        data.addProperty("image_width", img.getWidth());
        data.addProperty("image_height", img.getHeight());
        JsonArray list = new JsonArray();
        data.add("face_list", list);
        if (face == null) {
            JsonObject answer = reply(16402, "image no face");
            answer.add("data", data);
            return answer;
        }
        JsonObject item = new JsonObject();
        item.addProperty("face_id", face.token);
        item.addProperty("x", face.left);
        item.addProperty("y", face.top);
        item.addProperty("width", face.width);
        item.addProperty("height", face.height);
        item.addProperty("gender", (int) Math.round(face.masculinity));
        item.addProperty("age", (int) face.age);
        item.addProperty("expression", (int) Math.round(face.smile));
        item.addProperty("beauty", (int) Math.round(face.masculinity >= 50 ? face.maleScore : face.femaleScore));
        item.addProperty("pitch", (int) Math.round(face.pitch));
        item.addProperty("yaw", (int) Math.round(face.yaw));
        item.addProperty("roll", (int) Math.round(face.roll));
        JsonObject shape = new JsonObject();
        for (Map.Entry<String, List<int[]>> part : FaceAnalyzer.tencentShape(face).entrySet()) {
            JsonArray points = new JsonArray();
            for (int[] p : part.getValue()) {
                JsonObject point = new JsonObject();
                point.addProperty("x", p[0]);
                point.addProperty("y", p[1]);
                points.add(point);
            }
            shape.add(part.getKey(), points);
        }
        item.add("face_shape", shape);
        list.add(item);
        JsonObject answer = reply(0, "ok");
        answer.add("data", data);
        return answer;
    }

    // fail_flag: 0 when both pictures show a face, else 1 (image_a), 2 (image_b) or 3 (neither).
    private static JsonObject compare(Map<String, String> form) {
        if (!has(form, "image_a") || !has(form, "image_b")) return reply(4096, "param invalid: image_a, image_b");
        BufferedImage a = Http.decodeBase64(form.get("image_a")), b = Http.decodeBase64(form.get("image_b"));
        if (a == null || b == null) return reply(16404, "image decode failed");
        FaceAnalyzer.Face fa = FaceAnalyzer.find(a), fb = FaceAnalyzer.find(b);
        JsonObject data = new JsonObject();
        data.addProperty("similarity", fa == null || fb == null ? 0 : (int) Math.round(FaceAnalyzer.similarity(fa, fb)));
        data.addProperty("fail_flag", (fa == null ? 1 : 0) + (fb == null ? 2 : 0));
        JsonObject answer = reply(0, "ok");
        answer.add("data", data);
        return answer;
    }

    // The taip client's signature (cn.xsshome.taip.sign.TencentAISignSort) made with this app_key.
    private String sign(Map<String, String> form) {
        try {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
                String key = e.getKey().trim(), value = e.getValue().trim();
                if (!key.isEmpty() && !key.equals("sign") && !value.isEmpty()) {
                    sb.append(key).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
                }
            }
            if (sb.length() > 0) {
                sb.setLength(sb.length() - 1);
                sb.append("&app_key=").append(appKey);
            }
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02X", x));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean has(Map<String, String> form, String key) {
        return form.get(key) != null && !form.get(key).trim().isEmpty();
    }

    private static JsonObject reply(int ret, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", ret);
        answer.addProperty("msg", msg);
        return answer;
    }
}
