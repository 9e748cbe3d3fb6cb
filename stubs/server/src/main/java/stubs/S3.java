// Stand-in for Amazon S3: PUT, GET, HEAD and DELETE of objects, virtual-host or path style, kept in memory.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class S3 {
    static final Map<String, String> types = new ConcurrentHashMap<>();

    static void handle(HttpExchange x, String host) throws Exception {
        String path = x.getRequestURI().getPath();
        // Any bucket name is accepted without the bucket having to exist, unlike S3, which answers
        // NoSuchBucket for a missing bucket.
        String bucket = host.matches("s3[.-].*|s3\\.amazonaws\\.com") ? "" : host.substring(0, host.indexOf(".s3"));
        String key = bucket.isEmpty() ? path.substring(1) : bucket + path;
        String method = x.getRequestMethod();
        Main.log("S3 " + method + " " + key);
        if (method.equals("PUT")) {
            byte[] data = Main.body(x);
            String sha = String.valueOf(x.getRequestHeaders().getFirst("x-amz-content-sha256"));
            // Neither the request signature nor the chunk signatures are checked here, unlike S3,
            // which rejects a request whose signature does not match.
            if (sha.startsWith("STREAMING-") || String.valueOf(x.getRequestHeaders().getFirst("Content-Encoding")).contains("aws-chunked")) data = unchunk(data);
            Store.files.put(key, data);
            types.put(key, String.valueOf(x.getRequestHeaders().getFirst("Content-Type")));
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) md5.append(String.format("%02x", b));
            x.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
            Main.send(x, 200, "application/xml", new byte[0]);
        } else if (method.equals("DELETE")) {
            Store.files.remove(key);
            Main.send(x, 204, "application/xml", new byte[0]);
        } else if (Store.files.containsKey(key)) {
            Main.send(x, 200, types.getOrDefault(key, "application/octet-stream"), Store.files.get(key));
        } else {
            Main.send(x, 404, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message><Key>"
                    + key + "</Key></Error>").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Decodes aws-chunked bodies: "<hex size>;chunk-signature=...\r\n<data>\r\n" until a zero-size chunk. */
    static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int eol = pos;
            while (eol + 1 < body.length && !(body[eol] == '\r' && body[eol + 1] == '\n')) eol++;
            String header = new String(body, pos, eol - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) break;
            out.write(body, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }
}
