// Stand-in for the app's backend API: form POSTs to /v1.0/api/<name> on the backend hosts, JSON replies with response_status and message.
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Api {
    interface Endpoint {
        JsonObject call(Req r) throws Exception;
    }

    /** Endpoints reachable without a session, and those that need one (securetoken header). */
    static final Map<String, Endpoint> OPEN = new HashMap<>(), AUTH = new HashMap<>();

    static {
        Account.register();
        Trips.register();
        Extras.register();
        Payment.register();
    }

    static class Req {
        final Map<String, String> f;
        final String token, userId;
        Store.User user;

        Req(Map<String, String> f, String token, String userId) {
            this.f = f;
            this.token = token;
            this.userId = userId;
        }

        String p(String key) {
            String v = f.get(key);
            return v == null ? "" : v.trim();
        }
    }

    static void handle(HttpExchange x) throws Exception {
        String path = x.getRequestURI().getPath();
        if (path.startsWith("/attendance")) {
            Main.send(x, 200, "text/html; charset=utf-8", ("<html><body><h2>Attendance</h2><p>" + Store.orgValue("name")
                    + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (Payment.PAGES.contains(name)) {
            Payment.page(x);
            return;
        }
        Map<String, String> fields = Main.query(x);
        String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = Main.body(x);
        if (!type.contains("json")) fields.putAll(Main.form(new String(body, StandardCharsets.UTF_8)));
        Req r = new Req(fields, x.getRequestHeaders().getFirst("securetoken"), x.getRequestHeaders().getFirst("userid"));
        Endpoint e = OPEN.get(name);
        JsonObject out;
        if (e == null && (e = AUTH.get(name)) != null) {
            r.user = Store.session(r.token, r.userId);
            if (r.user == null) e = req -> status("3", "Your session has expired. Please log in again.");
        }
        if (e == null) {
            Main.log("API " + name + " (unknown) " + fields.keySet());
            Main.json(x, 404, status("0", "Unknown endpoint " + name));
            return;
        }
        out = e.call(r);
        Main.log("API " + name + " " + fields.keySet() + " -> " + out.get("response_status"));
        Main.json(x, 200, out);
    }

    static JsonObject status(String status, String message) {
        return Main.o("response_status", status, "message", message);
    }

    static JsonObject ok(String message) {
        return status("1", message);
    }
}
