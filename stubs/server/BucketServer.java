/*
 * Stands in for the S3 image bucket (s3-us-west-2.amazonaws.com/example-bucket/) that
 * FaceService.listBuckets lists and whose pictures the app shows (the artist picker's
 * facesigns_artistplus/ keys, and config.ImageUrlConfig's artist and baby folders). The bucket is a
 * folder (stubs/server/bucket/): GET on the bucket lists every file under it as S3's
 * ListBucketResult XML (optionally narrowed by ?prefix=), GET on a key answers the file. As S3 does,
 * a '+' in a key's path stands for a space.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * start registers handle under /<bucket>/ and handle strips that prefix. An empty key lists the
 * folder, another key is read from root, and a key holding ".." or naming no file is answered with
 * 404 NoSuchKey.
 */
final class BucketServer {

    private final String bucket;
    private final File root;

    private BucketServer(String bucket, File root) {
        this.bucket = bucket;
        this.root = root;
    }

    /** Starts it on the port (0: a free one); the answer is the bucket's URL, ending in '/'. */
    static String start(int port, String bucket, File root) throws IOException {
        BucketServer store = new BucketServer(bucket, root);
        HttpServer server = Http.server(port);
        server.createContext("/" + bucket + "/", store::handle);
        server.start();
        Servers.started(server);
        return Http.baseUrl(server) + "/" + bucket + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring(bucket.length() + 2).replace('+', ' ');
        if (key.isEmpty()) {
            String prefix = Http.query(ex).get("prefix");
            Http.send(ex, 200, "application/xml", list(prefix == null ? "" : prefix).getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(root, key);
        if (key.contains("..") || !file.isFile()) {
            String error = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>NoSuchKey</Code>"
                    + "<Message>The specified key does not exist.</Message><Key>" + xml(key) + "</Key></Error>";
            Http.send(ex, 404, "application/xml", error.getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
        // S3 answers with the content type stored with each object; here any key not ending in
        // .png is sent as image/jpeg.
        Http.send(ex, 200, key.endsWith(".png") ? "image/png" : "image/jpeg", body);
    }

    private String list(String prefix) throws IOException {
        List<String> keys = new ArrayList<>();
        collect(root, "", keys);
        Collections.sort(keys);
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<ListBucketResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\">")
                .append("<Name>").append(xml(bucket)).append("</Name><Prefix>").append(xml(prefix))
                .append("</Prefix><Marker></Marker><MaxKeys>1000</MaxKeys><IsTruncated>false</IsTruncated>");
        // S3 returns at most 1000 keys a page and sets IsTruncated when more remain; here every
        // matching key goes into one answer, while MaxKeys and IsTruncated stay fixed.
        for (String key : keys) {
            if (!key.startsWith(prefix)) {
                continue;
            }
            File file = new File(root, key);
            sb.append("<Contents><Key>").append(xml(key)).append("</Key><LastModified>")
                    .append(iso.format(new Date(file.lastModified()))).append("</LastModified><ETag>&quot;")
                    .append(md5(Files.readAllBytes(file.toPath()))).append("&quot;</ETag><Size>").append(file.length())
                    .append("</Size><StorageClass>STANDARD</StorageClass></Contents>");
        }
        return sb.append("</ListBucketResult>").toString();
    }

    private static void collect(File dir, String path, List<String> keys) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, path + file.getName() + "/", keys);
            } else {
                keys.add(path + file.getName());
            }
        }
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
