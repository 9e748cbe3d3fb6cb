// Stand-in for the app's raw TCP socket server (port 6869): JSON objects with no delimiters, heartbeats, booking requests and the driver's side of a trip.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static stubs.Main.o;
import static stubs.Store.s;

public class SocketServer {
    static final Map<String, Conn> conns = new ConcurrentHashMap<>();
    static final ExecutorService pool = Executors.newCachedThreadPool();
    /** Time between two steps of the driver's side, in ms (system property stubs.pace.ms). */
    static final long PACE = Long.getLong("stubs.pace.ms", 400);

    static class Conn {
        final Socket socket;
        final OutputStream out;
        long last;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        /** One object per write, spaced apart: the app ends a message where a read comes back short. */
        synchronized void send(JsonObject message) {
            try {
                long wait = last + 150 - System.currentTimeMillis();
                if (wait > 0) Thread.sleep(wait);
                out.write(message.toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
                last = System.currentTimeMillis();
            } catch (IOException | InterruptedException e) {
                Main.log("SOCKET send failed: " + e);
            }
        }
    }

    static void start(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName(System.getProperty("stubs.ip", "127.0.0.1")));
        new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    pool.execute(() -> serve(socket));
                } catch (IOException e) {
                    Main.log("SOCKET accept failed: " + e);
                }
            }
        }, "socket-accept").start();
    }

    /** Splits the byte stream into JSON objects by brace depth (strings and escapes respected). */
    static void serve(Socket socket) {
        String user = null;
        Conn conn = null;
        try (Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)) {
            conn = new Conn(socket);
            StringBuilder current = new StringBuilder();
            int depth = 0, ch;
            boolean inString = false, escaped = false;
            while ((ch = in.read()) != -1) {
                if (depth == 0 && ch != '{') continue;
                current.append((char) ch);
                if (inString) {
                    if (escaped) escaped = false;
                    else if (ch == '\\') escaped = true;
                    else if (ch == '"') inString = false;
                } else if (ch == '"') inString = true;
                else if (ch == '{') depth++;
                else if (ch == '}' && --depth == 0) {
                    user = message(conn, current.toString(), user);
                    current.setLength(0);
                }
            }
        } catch (Exception e) {
            Main.log("SOCKET closed: " + e);
        } finally {
            if (user != null) conns.remove(user, conn);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    static String message(Conn conn, String text, String user) {
        JsonObject m = JsonParser.parseString(text).getAsJsonObject();
        if (m.has("ECHO")) {
            conn.send(o("pushtype", "heartbeat", "message", "heartbeat"));
            return user;
        }
        String id = s(m, "userid");
        if (!id.isEmpty()) {
            if (conns.put(id, conn) != conn) Main.log("SOCKET connected: user " + id);
            user = id;
        }
        if ("bookingrequest".equals(s(m, "type"))) {
            Store.User u = Store.users.get(id);
            Map<String, String> fields = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : m.entrySet())
                fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            JsonObject reply = u == null ? Api.status("3", "Your session has expired. Please log in again.") : Trips.book(u, fields);
            // A due (30, 31) goes without a push type: the app routes it by its status.
            if (!"alternateroute".equals(s(reply, "pushtype")) && !s(reply, "response_status").matches("3[01]")) reply.addProperty("pushtype", "sentrequest");
            conn.send(reply);
        }
        return user;
    }

    static void push(String userId, JsonObject message) {
        Conn conn = conns.get(userId);
        Main.log("PUSH to " + userId + (conn == null ? " (not connected) " : " ") + message);
        if (conn != null) conn.send(message);
    }

    static void pause() throws InterruptedException {
        Thread.sleep(PACE);
    }

    static JsonObject pickDriver(Store.Trip t, String preferred) {
        synchronized (Store.busyDrivers) {
            JsonObject best = null;
            double bestKm = Store.d(Store.ref.getAsJsonObject("service_area"), "driver_search_km");
            for (JsonElement e : Store.arr("drivers")) {
                JsonObject d = e.getAsJsonObject();
                double[] at = Store.driverPositions.get(s(d, "userid"));
                double km = Store.km(t.pickLat, t.pickLon, at[0], at[1]);
                if (Store.busyDrivers.contains(s(d, "userid")) || (preferred != null ? !preferred.equals(s(d, "userid")) : !t.carTypeId.equals(s(d, "car_type_id"))))
                    continue;
                if (km <= bestKm) {
                    bestKm = km;
                    best = d;
                }
            }
            if (best != null) Store.busyDrivers.add(s(best, "userid"));
            return best;
        }
    }

    /** Moves the driver in a few straight steps, pushing each position; false when the trip left the given state. */
    static boolean drive(Store.Trip t, int state, double lat, double lon) throws InterruptedException {
        double[] from = Store.driverPositions.get(t.driverId);
        double angle = (Math.toDegrees(Math.atan2(lon - from[1], lat - from[0])) + 360) % 360;
        for (int i = 1; i <= 3; i++) {
            pause();
            if (t.state != state) return false;
            double[] at = {from[0] + (lat - from[0]) * i / 3, from[1] + (lon - from[1]) * i / 3};
            Store.driverPositions.put(t.driverId, at);
            push(t.userId, o("lat", String.valueOf(at[0]), "long", String.valueOf(at[1]), "angle", String.valueOf(Math.round(angle)),
                    "driver_userid", t.driverId, "request_id", t.id));
        }
        return true;
    }

    static JsonObject event(Store.Trip t, String type, String message) {
        return o("pushtype", type, "request_id", t.id, "driver_userid", t.driverId, "message", message);
    }

    /** Plays the driver's side of a requested trip: accept, approach, arrive, start, drive, end. */
    static void play(Store.Trip t, String preferred) {
        pool.execute(() -> {
            try {
                pause();
                JsonObject driver = pickDriver(t, preferred);
                if (t.state != 1001) {
                    if (driver != null) Store.busyDrivers.remove(s(driver, "userid"));
                    return;
                }
                if (driver == null) {
                    t.state = 505;
                    push(t.userId, o("pushtype", "Taxi not available Process", "request_id", t.id,
                            "message", "No driver is available near you right now. Please try again later."));
                    return;
                }
                t.driverId = s(driver, "userid");
                t.state = 1002;
                push(t.userId, event(t, "Accept Request", s(driver, "name") + " has accepted your request."));
                if (!drive(t, 1002, t.pickLat, t.pickLon)) return;
                t.state = 1003;
                push(t.userId, event(t, "Arrived Process", "Your driver is arriving."));
                pause();
                if (t.state != 1003) return;
                push(t.userId, event(t, "Driver Arrived", "Your driver has arrived."));
                pause();
                if (t.state != 1003) return;
                t.state = 1004;
                t.started = System.currentTimeMillis();
                push(t.userId, event(t, "Trip Started", "Your trip has started."));
                for (JsonElement e : t.stops)
                    if (!drive(t, 1004, Store.d(e.getAsJsonObject(), "lat"), Store.d(e.getAsJsonObject(), "lon"))) return;
                if (!drive(t, 1004, t.destLat, t.destLon)) return;
                t.ended = System.currentTimeMillis();
                t.fare = Trips.fare(t, Store.users.get(t.userId));
                t.paid = "1".equals(t.paymentType);
                Store.users.get(t.userId).reviews.add(o("rqst_accpt_driver_userid", t.driverId, "driver_name", s(driver, "name"),
                        "driver_image", s(driver, "profilepic"), "review_date", Trips.date(t.ended), "ratting", "5", "reason_text", "Pleasant rider",
                        "feedback_reason_message", ""));
                t.state = 1005;
                Store.busyDrivers.remove(t.driverId);
                push(t.userId, event(t, "Give to Review", "You have reached your destination."));
            } catch (InterruptedException ignored) {
            }
        });
    }
}
