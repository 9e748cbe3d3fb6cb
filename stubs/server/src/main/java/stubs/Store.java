// The stand-in servers' one in-memory store: reference data from stubs/data/reference.json plus users, sessions, codes, trips and files.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {
    static JsonObject ref, org;
    static final Map<String, User> users = new ConcurrentHashMap<>();
    static final Map<String, String> sessions = new ConcurrentHashMap<>();
    static final Map<String, String> codes = new ConcurrentHashMap<>();
    static final Map<String, Trip> trips = new ConcurrentHashMap<>();
    static final Map<String, double[]> driverPositions = new ConcurrentHashMap<>();
    static final Set<String> busyDrivers = ConcurrentHashMap.newKeySet();
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    static final AtomicInteger ids = new AtomicInteger(1000);
    static final SecureRandom random = new SecureRandom();

    static class User {
        String id, name, email = "", mobile, phoneCode = "", password, org, gender = "", profilepic = "", language = "en",
                fbId = "", referralCode, referredBy = "", deviceId = "", employeeId = "", appliedPromo = "", creditOn = "1",
                walletToken = "", walletExpiry = "";
        boolean verified, docsDone;
        double credit;
        final Map<String, String> documents = new LinkedHashMap<>();
        JsonObject defaultPayment;
        final Map<String, List<JsonObject>> cards = new ConcurrentHashMap<>();
        final List<JsonObject> contacts = new ArrayList<>();
        final Set<String> promos = new LinkedHashSet<>(), usedPromos = new LinkedHashSet<>(), preferred = new LinkedHashSet<>();
        final List<JsonObject> reviews = new ArrayList<>();
    }

    static class Trip {
        String id, userId, driverId = "", carTypeId, paymentType = "1", pickAddress, destAddress = "", pickPlaceId = "", destPlaceId = "",
                city = "", promo = "", goodsType = "", goodsTypeId = "", goodsReceiver = "", pickupDate = "", pickupDateGmt = "",
                estimateFare = "", cancelReason = "", comment = "", tripWay = "", serviceType = "", packageId = "", tip = "0",
                rating = "", review = "", isPreferred = "0", endDateGmt = "";
        double pickLat, pickLon, destLat, destLon, km, minutes;
        int state;
        boolean schedule, paid;
        long created = System.currentTimeMillis(), started, ended;
        JsonArray stops = new JsonArray();
        JsonObject fare;
    }

    static void load(Path path) throws Exception {
        ref = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
        org = ref.getAsJsonObject("organisation");
        for (JsonElement d : arr("drivers")) {
            JsonObject o = d.getAsJsonObject();
            driverPositions.put(s(o, "userid"), new double[]{o.get("lat").getAsDouble(), o.get("lon").getAsDouble()});
        }
        for (JsonElement e : arr("riders")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = newId();
            u.name = s(o, "name");
            u.email = s(o, "email");
            u.mobile = s(o, "mobile");
            u.phoneCode = s(o, "phone_code");
            u.password = s(o, "password");
            u.org = orgValue("key");
            u.referralCode = "R" + u.id;
            u.verified = u.docsDone = true;
            users.put(u.id, u);
        }
    }

    static JsonArray arr(String name) {
        return ref.getAsJsonArray(name);
    }

    static String s(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An organisation value: the operator's setting (a file named by the key in stubs.dir) when present, else reference.json's. */
    static String orgValue(String key) {
        Path setting = Path.of(System.getProperty("stubs.dir", ""), key);
        try {
            if (Files.isRegularFile(setting)) return Files.readString(setting).trim();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return s(org, key);
    }

    static JsonObject find(String list, String key, String value) {
        for (JsonElement e : arr(list))
            if (value != null && value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    static JsonObject carType(String id) {
        JsonObject car = find("car_types", "car_type_id", id);
        return car != null ? car : arr("car_types").get(0).getAsJsonObject();
    }

    static JsonObject driver(String id) {
        return find("drivers", "userid", id);
    }

    static String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    static String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    static User userByLogin(String mobile, String email) {
        for (User u : users.values())
            if ((mobile != null && !mobile.isEmpty() && mobile.equals(u.mobile)) || (email != null && !email.isEmpty() && email.equalsIgnoreCase(u.email)))
                return u;
        return null;
    }

    /** The user of a live session, or null when the token is missing, unknown or belongs to another user id. */
    static User session(String token, String userId) {
        String id = token == null ? null : sessions.get(token);
        if (id == null || (userId != null && !userId.isEmpty() && !userId.equals(id))) return null;
        return users.get(id);
    }

    /** Great-circle distance in kilometres. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double minutes(double km) {
        return km / ref.get("speed_kmh").getAsDouble() * 60;
    }

    static boolean inServiceArea(double lat, double lon) {
        JsonObject area = ref.getAsJsonObject("service_area");
        return km(d(area, "lat"), d(area, "lng"), lat, lon) <= d(area, "radius_km");
    }

    static JsonObject nearestPlace(double lat, double lon) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonElement e : arr("places")) {
            JsonObject p = e.getAsJsonObject();
            double k = km(lat, lon, d(p, "lat"), d(p, "lng"));
            if (k < bestKm) {
                bestKm = k;
                best = p;
            }
        }
        return best;
    }

    /** The active (not finished) trip of a user, if any. */
    static Trip activeTrip(String userId) {
        for (Trip t : trips.values())
            if (!t.schedule && t.userId.equals(userId) && t.state >= 1001 && t.state <= 1005) return t;
        return null;
    }

    /** The user's latest ended ride that is not paid (the due), if any. */
    static Trip due(String userId) {
        Trip due = null;
        for (Trip t : trips.values())
            if (t.userId.equals(userId) && t.fare != null && !t.paid && (due == null || t.ended > due.ended)) due = t;
        return due;
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String money(double v) {
        return String.format(java.util.Locale.ENGLISH, "%.2f", v);
    }
}
